/*
 * A ControllerEvent that also keeps a reason string.
 */
package javax.media;

/**
 * Reports that a Controller was closed.
 */
public class ControllerClosedEvent extends ControllerEvent {

    /**
     * The reason the Controller closed; the one-argument constructor sets it to an empty string.
     */
    protected String message;

    public ControllerClosedEvent(Controller from) {
        this(from, "");
    }

    public ControllerClosedEvent(Controller from, String why) {
        super(from);
        message = why;
    }
}
