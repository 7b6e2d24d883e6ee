package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * This event indicates that a media selection has failed.
 *
 */
public class MediaSelectFailedEvent extends MediaSelectEvent
{

    private static final long serialVersionUID = 1L;

    /**
     * Create a <code>MediaSelectFailedEvent</code> with the specified source.
     *
     * @param source The source of this <code>MediaSelectFailedEvent</code>.
     * @param locators The selection that failed.
     *
     */
    public MediaSelectFailedEvent(Controller source, Locator[] locators)
    {
        // Adds nothing to MediaSelectEvent; the type alone marks the selection as failed.
        super(source, locators);
    }

}
