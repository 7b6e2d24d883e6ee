package javax.media;

/**
 * Indicates a Controller has completed its stop operation.
 */
public class StopEvent extends TransitionEvent
{	
    /**
     * Create a new StopEvent.
     */
    public StopEvent(Controller source,
                     int previousState,
                     int currentState,
                     int targetState,
                     Time mediaTime) {
        
        // The states go to TransitionEvent; only the media time is kept here.
        super(source, previousState, currentState, targetState);

        this.mediaTime = mediaTime;
    }

	/**
	 * Return the media time when this event occured.
	 */
    public Time getMediaTime() {
        return mediaTime;
    }

    public String toString() {
        // Unlike StartEvent, this omits the base text, so the source and states do not appear.
        return this.getClass().getName() +        
               "[mediaTime=" + mediaTime + "]";
    }

    /**
     * The media time when this event occured.
     */
    private Time mediaTime;

}
