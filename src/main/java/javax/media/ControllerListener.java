package javax.media;

/**
 * Receives the ControllerEvents of a Controller.
 */
public interface ControllerListener {

    public void controllerUpdate(ControllerEvent event);
}
