package javax.tv.service.transport;

import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;

/**
 * A network and its transport streams.
 */
public interface Network extends SIElement {

	public int getNetworkID();

	public String getName();

	/**
	 * Retrieves the transport streams of this network; the requestor is told asynchronously.
	 */
	public SIRequest retrieveTransportStreams(SIRequestor requestor);
}
