package javax.media;

import java.awt.Component;

/**
 * Used to playback media  
 */
public interface Player extends Controller, Duration, MediaHandler {

    /**
     * Return a visual component.
     */
    public Component getVisualComponent();

    /**
     * Get the GainControl object for this Player.
     */
    public GainControl getGainControl();

    /**
     * Return the user interface panel that can control this Player.
     */
    public Component getControlPanelComponent();

    /**
     * Start presenting the media.
     */
    public void start();

    /**
     * Add a Controller to this Player.
     * @exception IncompatibleTimeBaseException The new Controller's 
	 * time base is not compatible with this Player.
     */
    public void addController(Controller newController)
        throws IncompatibleTimeBaseException;

    /**
     * Remove a Controller from a Player.
     */
    public void removeController(Controller oldController);
}
