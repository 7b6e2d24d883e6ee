/*
 * A TransitionEvent subclass that forwards its four arguments unchanged.
 */
package javax.media;

public class RealizeCompleteEvent extends TransitionEvent {

    public RealizeCompleteEvent(Controller from, int previous, int current, int target) {
        super(from, previous, current, target);
    }
}
