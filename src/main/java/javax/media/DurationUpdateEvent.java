package javax.media;

/**
 * DurationUpdateEvent indicates that the media duration has changed.
 */
public class DurationUpdateEvent extends ControllerEvent {
    
    private Time duration;
    
    public DurationUpdateEvent(Controller controller, Time duration) {
        super(controller);
        // Stored as given, with no null check; toString prints a null duration as "null".
        this.duration = duration;
    }
    
    /**
     * Get the new duration of the media managed by this controller.
     */
    public Time getDuration() {
        return duration;
    }
    
    public String toString() {
        return super.toString() + " " +
               this.getClass().getName() +
               "[duration=" + duration + "]";
    }
    
}
