/*
 * Declares a transport that looks up one transport stream by locator, or all its streams,
 * asynchronously. Listeners can be registered to hear when streams change.
 */
package javax.tv.service.transport;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;

/**
 * A transport that carries transport streams.
 */
public interface TransportStreamCollection extends Transport {

	/**
	 * Only the lookup by locator declares exceptions.
	 */
	public SIRequest retrieveTransportStream(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public SIRequest retrieveTransportStreams(SIRequestor requestor);

	public void addTransportStreamChangeListener(TransportStreamChangeListener listener);

	public void removeTransportStreamChangeListener(TransportStreamChangeListener listener);
}
