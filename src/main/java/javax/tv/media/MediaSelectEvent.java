package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * This is an abstract base class for events that relate to the selection of
 * media.
 *
 */
public abstract class MediaSelectEvent extends EventObject
{

    private static final long serialVersionUID = 1L;

    /**
     * The selection associated with this event.
     */
    private Locator[] selection;

    /**
     * Constructs a <code>MediaSelectEvent</code>.
     *
     * @param source The source of this <code>MediaSelectEvent</code>.
     * @param selection The selection associated with this event.
     */
    public MediaSelectEvent(Controller source, Locator[] selection)
    {
        // EventObject rejects a null source with IllegalArgumentException.
        super(source);
        // The array reference is kept as passed, and getSelection returns that same array.
        this.selection = selection;
    }

    /**
     * Returns the <code>Controller</code> that is the source of this event.
     * @return the controller that generated this event.
     */
    public Controller getController()
    {
        // The constructor accepts only a Controller as source, so this cast holds.
        return (Controller) getSource();
    }

    /**
     * Returns the selection associated with this event.
     * @return The locators passed when this event was created.
     */
    public Locator[] getSelection()
    {
        return this.selection;
    }

}
