package javax.tv.util;

import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.pelbetia.astro.collector.DestroyableCollector;
import com.fendavel.util.Log;
import com.fendavel.util.EventQueue2;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import sun.awt.AppContext;

/**
 * TVTimerSpec defines the characteristics of the timer event, including:
 * <ul>
 * <li>The delay or absolute time that the timer event should be delivered to
 * the calling application after the scheduleTimerSpec method is called. All
 * time values are specified in milliseconds.</li>
 * <li>Whether the timer delay is relative to the current time or an absolute
 * time value.</li>
 * <li>Whether the timer event should be regenerated after each delivery of the
 * specified delay.</li>
 * <li>If the timer even is to be regenerated, whether the delay should include
 * the system delays involved with delivering the event or (if the delay is
 * 0)begin when the event is delivered to the timer multiplexing system.</li>
 * </ul>
 * The behaviour of the TVTimerSpec with its parameters is described in more
 * details by TVTimer.
 */
public class TVTimerSpec {
  // Incorporates all informations caused when calling
  // <i>scheduleTimerSpec()<i> and will be transfered
  // with a TVTimerWentOffEvent to the TVTimerWentOffListeners.
  private boolean absolute;

  private boolean repeat;

  private boolean regular;

  private long time;

  /**
   * Managed ListenerList.
   */
  EventQueue2 listeners;

  /**
   * Helper to forward the timerWentOff events to the user.
   */
  TVTimerSpecHelper helper;

  /**
   * TVTimerSpec constructor comment. The spec starts absolute, non repeating,
   * regular and with time 0.
   */
  public TVTimerSpec() {
    // By default a spec is absolute, non-repeating and regular, with time 0.
    setAbsolute(true);
    setRepeat(false);
    setRegular(true);
    setTime(0);

    // Initialize our ListenerList.
    helper = new TVTimerSpecHelper(this);
    listeners = new EventQueue2(helper);
    // Registering the helper lets the collector release this spec's listener queue.
    registerCollector();
  }

  /**
   * This method registers to the ResourceCollectionStack
   */
  private void registerCollector() {
    Log.trace("Pushing ResourceCollector for TVTimerSpec instance...");
    final AppContext appcontext = AppContext.getAppContext();
    if (appcontext == null) {
      Log.warning("No AppContext found; no ResourceCollector will be set up");
      return;
    }
    ResourceCollectionStack stack = (ResourceCollectionStack) appcontext
        .get(ResourceCollectionStack.class.getName());
    if (stack == null) {
      Log
          .warning("No ResourceCollectionStack found; no ResourceCollector will be set up");
      return;
    }
    // Use the companion helper instance, not this.
    if (!EmulatorFrame.running) {
      // DestroyableCollector receives the helper, whose destroy() calls release() on this spec.
      stack.pushCollector(new DestroyableCollector(this.helper));
    }
  }

  /**
   * This method sets the time base mode for the timer event. If set to true,
   * the value of the TVTimerSpec's time will be interpreted as an absolute time
   * value. If set to false, the time will be interpreted as a delay from the
   * current time.
   * 
   * @param absolute
   *          To set (true) or unset (false) the absolute mode
   */
  public void setAbsolute(boolean absolute) {
    this.absolute = absolute;
  }

  /**
   * Reports the current mode of the time base.
   * 
   * @return true if absolute mode or false if relative mode
   */
  public boolean isAbsolute() {
    return absolute;
  }

  /**
   * This method sets the repeat mode of the timer. If set to true, the timer is
   * rescheduled after every evaluation of the time value. If set to false, the
   * timer is scheduled and is not reevaluated after the timer delay expired.
   * 
   * @param repeat
   *          To set (<i>true<i>)
   *               or unset (<i>false<i>) the rescheduling after evaluation.
   */
  public void setRepeat(boolean repeat) {
    this.repeat = repeat;
  }

  /**
   * This method gets the repeat mode of the timer.
   * 
   * @return true timer is rescheduled after every evaluation, otherwise false
   */
  public boolean isRepeat() {
    return repeat;
  }

  /**
   * This method sets the regular mode of the timer. If set to true, the timer
   * is rescheduled after every evaluation of the time value without taking any
   * prior runtimes or delays into account.
   * 
   * If set to false, the next event is scheduled relative to the time the
   * listeners have been notified.
   * 
   * Meaningful only when <i>repeat<i> is <i>true<i> and <i>absolute<i> is
   * <i>false<i>.
   * 
   * @param regular
   *          To set (<i>true<i>) or unset (<i>false<i>) the regular mode of the
   *          TVTimerSpec
   */
  public void setRegular(boolean regular) {
    this.regular = regular;
  }

  /**
   * This method gets the regular mode of the timer.
   * 
   * @return true timer is rescheduled without taking runtimes in account,
   *         otherwise not
   */
  public boolean isRegular() {
    return regular;
  }

  /**
   * This method sets the time for the timer event. Depending on the relative or
   * absolute status of the counter or the repeat, it represents different times
   * in milliseconds. The behaviour of the TVTimerSpec with its parameters is
   * described in more details by TVTimer.
   * 
   * @param time
   *          the time in milliseconds. Positive value.
   */
  public void setTime(long time) {
    // Zero is accepted; only negative values are rejected.
    if (time < 0) {
      throw new IllegalArgumentException("Time must not be negative!");
    }

    this.time = time;
  }

  /**
   * This method gets the time for the timer event. Depending on the relative or
   * absolute status of the counter or the repeat, it represents different times
   * in milliseconds. The behaviour of the TVTimerSpec with its parameters is
   * described in more details by TVTimer.
   * 
   * @return time
   *         the time in milliseconds. Positive value.
   */
  public long getTime() {
    return time;
  }

  /**
   * This method adds a listener to receive <i>TVTimerWentOffEvent</i>s when the
   * timer event has expired.
   * 
   * @param listener
   *          The new listener for this TVTimerSpec
   */
  public void addTVTimerWentOffListener(TVTimerWentOffListener listener) {
    if (listener == null) {
      throw new NullPointerException("TVTimerWentOffListener must not be NULL!");
    }
    listeners.addListener(listener);
  }

  /**
   * This method removes a listener from this event.
   * 
   * @param listener
   *          The listener to delete for this TVTimerSpec
   */
  public void removeTVTimerWentOffListener(TVTimerWentOffListener listener) {
    if (listener == null) {
      throw new NullPointerException("TVTimerWentOffListener must not be NULL!");
    }
    listeners.removeListener(listener);
  }

  /**
   * This method will set the absolute time, and sets the mode to absolute and
   * non repeating.
   * 
   * @param time
   *          The time to set.
   */
  public void setAbsoluteTime(long time) {
    // scheduleTimerSpec uses this to write back an adjusted time, which also clears repeat on the
    // spec.
    setAbsolute(true);
    setTime(time);
    setRepeat(false);
  }

  /**
   * This method will set the delay time, and sets the mode to relative and non
   * repeating.
   * 
   * @param time
   *          The time to set.
   */
  public void setDelayTime(long time) {
    setAbsolute(false);
    setTime(time);
    setRepeat(false);
  }

  /**
   * This method will notify all listeners about this event. The <i>timer<i>
   * param is set, the <i>timerSpec<i> of the event is this instance.
   * 
   * @param timer
   *          The instance of the TVTimer where this TVTimerSpec is currently
   *          scheduled.
   */
  public void notifyListeners(TVTimer timer) {
    // The timer becomes the event source, and EventObject rejects a null source.
    if (timer == null) {
      throw new NullPointerException();
    }
    // The event is handed to the queue, which calls the helper's fireEvent for each listener.
    listeners.dispatch(new TVTimerWentOffEvent(timer, this));
  }

  /**
   * This method will release all internal listeners.
   */
  void release() {
    // After this, listeners is null, so the spec can no longer take or notify listeners.
    listeners.drainAndDestroy();
    listeners = null;
    helper = null;
  }
}
