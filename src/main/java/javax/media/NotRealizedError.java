/*
 * An unchecked MediaError that carries only a message string.
 */
package javax.media;

public class NotRealizedError extends MediaError {

    private static final long serialVersionUID = 1L;

    public NotRealizedError(String message) {
        super(message);
    }
}
