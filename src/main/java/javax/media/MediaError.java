/*
 * Base of the unchecked media errors, which need no throws clause.
 */
package javax.media;

public class MediaError extends Error {

    private static final long serialVersionUID = 1L;

    public MediaError(String message) {
        super(message);
    }
}
