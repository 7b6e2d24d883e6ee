/*
 * Base of the checked media exceptions; it can be built with or without a message.
 */
package javax.media;

public class MediaException extends Exception {

    private static final long serialVersionUID = 1L;

    public MediaException() {
        super();
    }

    public MediaException(String message) {
        super(message);
    }
}
