package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

/**
 * A network of a network collection was added, removed or modified.
 */
public class NetworkChangeEvent extends TransportSIChangeEvent {

	public NetworkChangeEvent(NetworkCollection collection, SIChangeType type, Network network) {
		super(collection, type, network);
	}
}
