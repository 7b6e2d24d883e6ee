package javax.media;

/**
 * An object that has a duration.
 */
public interface Duration {

    /**
     * The duration cannot be known, for example for a live broadcast.
     */
    public final static Time DURATION_UNBOUNDED = new Time(Long.MAX_VALUE);

    /**
     * The duration is not known yet.
     */
    public final static Time DURATION_UNKNOWN = new Time(Long.MAX_VALUE - 1);

    public Time getDuration();
}
