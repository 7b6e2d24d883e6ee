/*
 * A StopEvent subclass that passes all five arguments straight to StopEvent.
 */
package javax.media;

public class StopByRequestEvent extends StopEvent {

    public StopByRequestEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }
}
