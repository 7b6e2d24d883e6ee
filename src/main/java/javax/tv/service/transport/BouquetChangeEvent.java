package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

/**
 * A bouquet of a bouquet collection was added, removed or modified.
 */
public class BouquetChangeEvent extends TransportSIChangeEvent {

	public BouquetChangeEvent(BouquetCollection collection, SIChangeType type, Bouquet bouquet) {
		super(collection, type, bouquet);
	}
}
