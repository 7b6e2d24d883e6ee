package javax.microedition.xlet;

/**
 * Signals that no container can be given to the Xlet.
 */
public class UnavailableContainerException extends Exception {

  public UnavailableContainerException() {
    super();
  }

  public UnavailableContainerException(String message) {
    super(message);
  }
}
