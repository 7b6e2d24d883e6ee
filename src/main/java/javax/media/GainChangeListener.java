package javax.media;

/**
 * Receives the GainChangeEvents of a GainControl.
 */
public interface GainChangeListener {

    public void gainChange(GainChangeEvent event);
}
