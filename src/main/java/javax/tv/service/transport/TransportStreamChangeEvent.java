package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

/**
 * A transport stream of a collection was added, removed or modified.
 */
public class TransportStreamChangeEvent extends TransportSIChangeEvent {

	public TransportStreamChangeEvent(TransportStreamCollection collection, SIChangeType type,
			TransportStream stream) {
		super(collection, type, stream);
	}
}
