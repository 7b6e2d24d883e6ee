/*
 * Declares a transport that looks up one network by locator, or all its networks, asynchronously.
 * Listeners can be registered to hear when networks change.
 */
package javax.tv.service.transport;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;

/**
 * A transport that carries networks.
 */
public interface NetworkCollection extends Transport {

	/**
	 * Only the lookup by locator declares exceptions.
	 */
	public SIRequest retrieveNetwork(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public SIRequest retrieveNetworks(SIRequestor requestor);

	public void addNetworkChangeListener(NetworkChangeListener listener);

	public void removeNetworkChangeListener(NetworkChangeListener listener);
}
