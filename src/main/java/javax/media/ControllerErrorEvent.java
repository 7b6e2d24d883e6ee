/*
 * Marks a controller closed by an error, with or without a message; toString adds the class name
 * and the inherited message to the parent's text.
 */
package javax.media;

public class ControllerErrorEvent extends ControllerClosedEvent {

    public ControllerErrorEvent(Controller controller) {
        super(controller);
    }

    public ControllerErrorEvent(Controller controller, String message) {
        super(controller, message);
    }
    
    public String toString() {
        return super.toString() + "  " +
               this.getClass().getName() +
               "[message=" + message + "]";
    }
}
