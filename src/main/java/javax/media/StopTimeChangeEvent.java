package javax.media;

/**
 * Indicates the Controller has changed its stop time.
 */
public class StopTimeChangeEvent 
    extends ControllerEvent
{
    public StopTimeChangeEvent(Controller source,
                               Time stopTime) {
        super(source);
        // Stored as given, with no null check.
        this.stopTime = stopTime;
    }

    /**
     * Returns the Controller's new stop time.
     */
    public Time getStopTime() {
        return this.stopTime;
    }
    
    public String toString() {
        // Omits the base text, so the source controller does not appear in the output.
        return this.getClass().getName() +        
               "[stopTime=" + stopTime + "]";
    }
    
	private Time stopTime;

}
