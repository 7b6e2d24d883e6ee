/*
 * A StopEvent subclass that hands its five arguments unchanged to StopEvent.
 */
package javax.media;

public class EndOfMediaEvent extends StopEvent {

    public EndOfMediaEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }
}
