package javax.tv.util;

/**
 * <p>
 * TVTimer provides applications with a mechanism to receive event notifications
 * after a specified time interval has elapsed. Applications register a
 * TVTimerSpec which contains the information required to generate such
 * notifications. This information includes when the notification should be
 * generated, whether or not the notification should be generated on multiple
 * occasions (repetition), whether or not the notification interval should
 * incorporate the delay typically associated with its processing (regularity),
 * and whether the time at which the notification should be generated is
 * absolute or relative.
 * <p>
 * The default implementation of the TVTimer is assumed to provide some level of
 * timing accuracy. This will be platform-dependent. However, the relationships
 * between the requested time interval and the actual notification are defined
 * by the following minimum requirements:
 * <ul>
 * <li>setRepeat(false): the actual event shall be delivered some time after the
 * requested absolute time or delay has passed.</li>
 * <li>setRepeat(true) !setRegular(): the time interval between the actual
 * events should be greater than or equal to the requested delay as measured in
 * normal time. The physical time between successive events will typically be
 * greater than the delay requested as it includes the handling software over
 * heads. The handling software overheads may be different on successive events.
 * </li>
 * <li>setRepeat(true) setRegular(): the time interval between the actual events
 * should be greater than or equal to the requested delay as measured in normal
 * time. If the time gap between requested notification events is greater than
 * the actual event handling time, then the physical time between the actual
 * events should be the same for each event. The physical time between
 * successive events will typically be greater than the delay requested due to
 * the delay introduced by the pipeline. The amount of delay introduced by the
 * pipeline may be different on successive events but the time between
 * successive events is the same. If the time gap between requested notification
 * events is less than the actual event handling time, then the actual
 * notification period will be greater than the requested period.
 * </ul>
 * <p>
 * Delay values are specified in milliseconds. The implementation of the
 * TVTimer may only support a subset of delay values and fractional values
 * associated with the specified value may be rounded to the nearest supported
 * value. The TVTimer implementation may also impose an upper limit on the delay
 * value. All timing specific hardware is inherently unpredictable, so
 * guarantees on the accuracy and repeatability of tim inder -grained
 * notification events are not defined in this specification.
 */
public abstract class TVTimer {
  /**
   * The single default timer shared by all callers; it stays null until the first getTimer call.
   */
  private static TVTimer instance = null;

  /**
   * This method returns the default TVTimer instance.
   * 
   * @return The TVTimer instance
   */
  public static synchronized TVTimer getTimer() {
    // The first call builds the timer. Building it starts its worker thread and registers it with
    // the resource collector, so the first caller pays for that setup.
    if (null == instance || !((TVTimerImpl) instance).running) {
      // Every instance built here runs its own worker thread, and the field keeps it reachable for
      // later calls. A timer destroyed with the application that built it is replaced.
      instance = new TVTimerImpl();
    }
    // Later calls return the same instance, so specs scheduled through any caller share one queue
    // and one worker thread.
    return instance;
  }

  /**
   * This method will schedule a TVTimerSpec event. Additionally, an attempt is
   * made to adjust the time (delay/absolute time) if the event will be sent in
   * the past or if its given time is less than the timer's granularity. The
   * outcome of the adjustment will be visible by getTime() if that event was
   * successfully scheduled (returning the new time) and if it failed (returning
   * the old time).
   * 
   * @param spec
   *          Specifies all information necessary for the scheduling of the
   *          TVTimerEvents.
   * @return The TVTimerSpec object for this TVTimerSpec (provided for
   *         streamlined calling, do not neccesarily use this return value).
   * @throws TVTimerScheduleFailedException
   */
  public abstract TVTimerSpec scheduleTimerSpec(TVTimerSpec spec)
      throws TVTimerScheduleFailedException;

  /**
   * This method will deschedule the given TVTimerSpec event.
   * 
   * @param spec
   *          The TVTimerSpec event.
   */
  public abstract void deschedule(TVTimerSpec spec);

  /**
   * This method will get the minimum repeat interval.
   * 
   * @return The minimum repeat interval.
   */
  public abstract long getMinRepeatInterval();

  /**
   * This method will get the granularity.
   * 
   * @return The granularity.
   */
  public abstract long getGranularity();
}
