/*
 * Declares what an Xlet asks of its environment: state notices, properties, resume requests, an
 * AWT container and its class loader.
 */
package javax.microedition.xlet;

/**
 * The Xlet's view of its environment.
 */
public interface XletContext {

  public void notifyDestroyed();

  public void notifyPaused();

  public Object getXletProperty(String key);

  public void resumeRequest();

  public java.awt.Container getContainer() throws UnavailableContainerException;

  public ClassLoader getClassLoader();
}
