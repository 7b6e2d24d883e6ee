/*
 * A StopEvent subclass that passes all five arguments straight to StopEvent.
 */
package javax.media;

public class DeallocateEvent extends StopEvent {

    public DeallocateEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }
}
