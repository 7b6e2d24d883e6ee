package javax.media;

/**
 * Indicates a start-transition.
 */
public class StartEvent extends TransitionEvent {

    private Time mediaTime;
    private Time timeBaseTime;
    
    /**
     * Constructs a StartEvent from the given source.
     */
    public StartEvent(Controller source,
                      int previousState,
                      int currentState,
                      int targetState,
                      Time mediaTime,
                      Time timeBaseTime) {
        
        // The three states are handled by TransitionEvent; this class adds only the two times.
        super(source, previousState, currentState, targetState);
        
        this.mediaTime = mediaTime;
        // The getter docs tie both times to the same instant, so together they relate media time
        // to time base time.
        this.timeBaseTime = timeBaseTime;
    }
    
    /**
     * Get the mediaTime value when this transition event occurred.
     */
    public Time getMediaTime() {
        return mediaTime;
    }
 
    /**
     * Get the timeBaseTime value when this transition event occurred.
     * In other words, the timeBaseTime when mediaTime was valid.
     */
    public Time getTimeBaseTime() {
        return timeBaseTime;
    }
    
    public String toString() {
        // Builds on the base text, so the source and states are printed first.
        return super.toString() + " " +
               this.getClass().getName() +
               "[mediaTime=" + mediaTime +
				",timeBaseTime=" + timeBaseTime + "]";
    }

}
