package javax.media.protocol;

/**
 * An object that offers Controls of its own.
 */
public interface Controls {

    public Object[] getControls();

    public Object getControl(String controlType);
}
