package javax.tv.util;

import java.util.EventObject;

/**
 * This class indicates that a timer event has expired.
 * 
 * 
 */
public class TVTimerWentOffEvent extends EventObject {
  /**
   * Field timerSpec.
   */
  private TVTimerSpec timerSpec = null;

  /**
   * TVTimerWentOffEvent constructor.
   * 
   * @param timer
   * @param timerSpec
   */
  public TVTimerWentOffEvent(TVTimer timer, TVTimerSpec timerSpec) {
    // The timer is the source of the event.
    super(timer);
    // The timer is the event source through getSource(). The spec is kept separately so listeners
    // can tell which registration fired.
    this.timerSpec = timerSpec;
  }

  /**
   * This method gets the TVTimerSpec for this expiration.
   * 
   * @return TVTimerSpec
   */
  public TVTimerSpec getTimerSpec() {
    return timerSpec;
  }
}
