package javax.media;

/**
 * Encapsulates a media instant or a duration of time.
 */
public class Time {
 	
	/**
	 * Constructs a Time from a nanoseconds long value.
	 */ 
    public Time(long time) {
        this.nanoseconds = time;
    }

    /**
     * Construct a Time obect from a seconds double value.
     */    
    public Time(double seconds) {
        // The constructor calls an overridable method, so a subclass override runs before that
        // subclass's own fields are set.
        this.nanoseconds = secondsToNanoseconds(seconds);
    }
    
	/**
	 * Constant that equals one second expressed in nanoseconds.
	 */
    public final static long ONE_SECOND = 1000000000L;
    
	/**
	 * Convert a given seconds to nanoseconds placed into a long.
	 */
    protected long secondsToNanoseconds(double seconds) {
        // The cast truncates toward zero, so 1.5 s gives 1500000000 ns. Values beyond the long
        // range saturate at Long.MAX_VALUE or MIN_VALUE, and NaN gives 0.
        return (long)(seconds * ONE_SECOND);
    }

    
	/**
     * Returns the time in nanoseconds.
	 */
    public long getNanoseconds(){
        return nanoseconds;
    }

    /**
     * Returns the time in seconds.
     */
    public double getSeconds() {
        // Example: 1500000000 ns gives 1.5; values above 2^53 lose precision as a double.
        return nanoseconds * 1.e-9;
    }
    
	/**
	 * The time expressed in nanoseconds.
	 */
    protected long nanoseconds;
    
}
