package javax.tv.util;

import java.util.EventListener;

/**
 * Receives the TVTimerWentOffEvents of the TVTimerSpecs it is added to.
 */
public interface TVTimerWentOffListener extends EventListener {

  public void timerWentOff(TVTimerWentOffEvent event);
}
