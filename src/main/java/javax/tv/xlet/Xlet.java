package javax.tv.xlet;

/**
 * The interface the application manager uses to drive an Xlet's life cycle.
 */
public interface Xlet {

  public void initXlet(XletContext ctx) throws XletStateChangeException;

  public void startXlet() throws XletStateChangeException;

  public void pauseXlet();

  public void destroyXlet(boolean unconditional) throws XletStateChangeException;
}
