/*
 * Thrown by Manager when no handler yields a Player for a source.
 */
package javax.media;

public class NoPlayerException extends MediaException {

    private static final long serialVersionUID = 1L;
    
    public NoPlayerException() {
        super();
    }
    
    public NoPlayerException(String message) {
        super(message);
    }

}
