package javax.media;

/**
 * A Clock with the resource states Unrealized, Realizing, Realized, Prefetching, Prefetched and
 * Started, which it reports to ControllerListeners.
 */
public interface Controller extends Clock, Duration {

    public final static int Unrealized = 100;
    public final static int Realizing = 200;
    public final static int Realized = 300;
    public final static int Prefetching = 400;
    public final static int Prefetched = 500;
    public final static int Started = 600;

    public int getState();

    public int getTargetState();

    public void realize();

    public void prefetch();

    public void deallocate();

    public void close();

    public Time getStartLatency();

    public Control[] getControls();

    public Control getControl(String forName);

    public void addControllerListener(ControllerListener listener);

    public void removeControllerListener(ControllerListener listener);
}
