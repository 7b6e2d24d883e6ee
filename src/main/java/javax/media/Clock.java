package javax.media;

/**
 * The media time of a media object and its mapping to a TimeBase.
 */
public interface Clock {

    /**
     * Returned by getStopTime when no stop time is set; passed to setStopTime to clear it.
     */
    public final static Time RESET = new Time(Long.MAX_VALUE);

    public void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException;

    public void syncStart(Time at);

    public void stop();

    public void setStopTime(Time stopTime);

    public Time getStopTime();

    public void setMediaTime(Time now);

    public Time getMediaTime();

    public long getMediaNanoseconds();

    public Time getSyncTime();

    public TimeBase getTimeBase();

    public Time mapToTimeBase(Time t) throws ClockStoppedException;

    public float getRate();

    public float setRate(float factor);
}
