package javax.media;

/**
 * Reports a change of a Controller's state: the state before, the state now and the state the
 * Controller is heading for.
 */
public class TransitionEvent extends ControllerEvent {

    public TransitionEvent(Controller from, int previous, int current, int target) {
        super(from);
    }
}
