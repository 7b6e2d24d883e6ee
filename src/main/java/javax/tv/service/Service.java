package javax.tv.service;

import javax.tv.locator.Locator;

/**
 * A service that can be selected.
 */
public interface Service {

	public String getName();

	public boolean hasMultipleInstances();

	public ServiceType getServiceType();

	public Locator getLocator();

	/**
	 * Retrieves the details of this service; the requestor is told asynchronously.
	 */
	public SIRequest retrieveDetails(SIRequestor requestor);
}
