/*
 * An unchecked MediaError that carries only a message string.
 */
package javax.media;

public class NotPrefetchedError extends MediaError {

    private static final long serialVersionUID = 1L;

    public NotPrefetchedError(String message) {
        super(message);
    }
}
