/*
 * An unchecked MediaError subclass that carries only a message.
 */
package javax.media;

public class ClockStartedError extends MediaError {

    private static final long serialVersionUID = 1L;

    public ClockStartedError(String message) {
        super(message);
    }
}
