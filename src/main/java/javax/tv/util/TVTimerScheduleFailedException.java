package javax.tv.util;

/**
 * Signals that a TVTimerSpec could not be scheduled.
 */
public class TVTimerScheduleFailedException extends Exception {

  private static final long serialVersionUID = 1L;
}
