package javax.tv.util;

import com.pelbetia.astro.collector.Destroyable;
import com.fendavel.util.EventFirer;

/**
 * This class is a helper to forward the <code>timerWentOff</code> method calls
 * to TVTimerWentOffListeners.
 * 
 * 
 */
class TVTimerSpecHelper implements Destroyable, EventFirer {
  private TVTimerSpec spec;

  public TVTimerSpecHelper(TVTimerSpec spec) {
    this.spec = spec;
  }

  /**
   * Cast <i>obj<i> to TVTimerWentOffListener and call the method
   * <code>timerWentOff(...)<code> of it with the given <i>arg<i>.
   * 
   * @param obj
   *          The TVTimerWentOffListener
   * @param arg
   *          param to submit to the event.
   */
  public void fireEvent(Object obj, Object arg) {
    ((TVTimerWentOffListener) obj).timerWentOff((TVTimerWentOffEvent) arg);
  }

  /**
   * This method will be called by the ResourceCollectionStack as soon as the
   * ResourceCollector is forced to destroy all components.
   */
  public void destroy() {
    // The collector calls this on forced teardown. It releases the spec's queue and drops the back
    // reference.
    spec.release();
    spec = null;
  }
}
