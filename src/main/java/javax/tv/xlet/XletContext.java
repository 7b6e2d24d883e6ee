package javax.tv.xlet;

/**
 * The Xlet's view of its environment.
 */
public interface XletContext {

  public void notifyDestroyed();

  public void notifyPaused();

  public Object getXletProperty(String key);

  public void resumeRequest();
}
