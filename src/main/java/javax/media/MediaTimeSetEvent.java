package javax.media;

/**
 * Indicates that the media time of a Controller has been set.
 */
public class MediaTimeSetEvent extends ControllerEvent {

    private Time mediaTime;

    /**
     * Create a new MediaTimeSetEvent.
     */
    public MediaTimeSetEvent(Controller source, Time mediaTime) {
        super(source);
        // Stored as given, with no null check; toString prints a null time as "null".
        this.mediaTime = mediaTime;
    }
    
    /**
     * Get the new MediaTime (hence the name of the event).
     */
    public Time getMediaTime() {
        return mediaTime;
    }
   
    public String toString() {
        // Builds on the base text, so the source controller is printed first.
        return super.toString() + " " +
               this.getClass().getName() +
               "[mediaTime=" + mediaTime + "]";
    }
    
}
