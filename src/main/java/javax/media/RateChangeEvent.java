package javax.media;

/**
 * Provides information about the rate change of a Player. 
 */
public class RateChangeEvent extends ControllerEvent {

    float rate;

    /**
     * Constructs a RateChange ControllerEvent from the 
	 * given source.
     */
    public RateChangeEvent(Controller from, 
                           float rate) {
        super(from);
        
        // Stored as given, with no range check; toString prints it after the base text.
        this.rate = rate;
    }

    /** 
     * Get the new rate for the Controller that generated this event.
     */
    public float getRate() {
        return this.rate;
    }
    
    public String toString() {
        return super.toString() + " " +
               this.getClass().getName() +
               "[rate=" + rate + "]";
    }
    
}
