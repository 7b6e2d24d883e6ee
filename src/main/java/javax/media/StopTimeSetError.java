/*
 * An unchecked MediaError that carries only a message string.
 */
package javax.media;

public class StopTimeSetError extends MediaError {

    private static final long serialVersionUID = 1L;

    public StopTimeSetError(String message) {
        super(message);
    }
}
