package javax.tv.xlet;

/**
 * This exception signals that a Xlet should not change its state to the
 * specified state. Xlet implementations may
 * throw this exception when the request to change state is received.
 */
public class XletStateChangeException extends Exception {
  /**
   * A fixed serial version keeps serialized instances readable across rebuilds of this class.
   */
  private static final long serialVersionUID = 1;

  /**
   * Creates the exception without a message.
   */
  public XletStateChangeException() {
    super();
  }

  /**
   * Creates the exception with the given message.
   * 
   * @param message
   *          The message.
   */
  public XletStateChangeException(String message) {
    super(message);
  }
}
