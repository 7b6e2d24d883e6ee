package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * The base interface of the elements of the service information.
 */
public interface SIElement extends SIRetrievable {

	/**
	 * Returns the locator that identifies this element.
	 */
	public Locator getLocator();

	/**
	 * Returns the kind of service information this element comes from.
	 */
	public ServiceInformationType getServiceInformationType();
}
