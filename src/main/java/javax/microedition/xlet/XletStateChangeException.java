package javax.microedition.xlet;

/**
 * Signals that an Xlet does not want to change to the requested state.
 */
public class XletStateChangeException extends Exception {

  public XletStateChangeException() {
    super();
  }

  public XletStateChangeException(String message) {
    super(message);
  }
}
