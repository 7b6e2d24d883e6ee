/*
 * A checked MediaException declared by MediaHandler.setSource; it can be built with or without a
 * message.
 */
package javax.media;

public class IncompatibleSourceException extends MediaException {

    private static final long serialVersionUID = 1L;

    public IncompatibleSourceException() {
        super();
    }

    public IncompatibleSourceException(String message) {
        super(message);
    }
}
