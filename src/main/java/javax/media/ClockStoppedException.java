/*
 * A checked MediaException, declared by Clock.mapToTimeBase, carrying only a message.
 */
package javax.media;

public class ClockStoppedException extends MediaException {

    private static final long serialVersionUID = 1L;

    public ClockStoppedException(String message) {
        super(message);
    }
}
