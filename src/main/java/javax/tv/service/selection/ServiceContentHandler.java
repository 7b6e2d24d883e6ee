package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * A mechanism presenting some of the content of a selected service.
 */
public interface ServiceContentHandler
{
	public Locator[] getServiceContentLocators();
}
