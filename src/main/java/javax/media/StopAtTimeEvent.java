/*
 * A StopEvent subclass that hands its five arguments unchanged to StopEvent.
 */
package javax.media;

public class StopAtTimeEvent extends StopEvent {

    public StopAtTimeEvent(Controller from, int previous, int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }
}
