/*
 * A checked MediaException declared by Clock.setTimeBase, carrying only a message.
 */
package javax.media;

public class IncompatibleTimeBaseException extends MediaException {

    private static final long serialVersionUID = 1L;

    public IncompatibleTimeBaseException(String message) {
        super(message);
    }
}
