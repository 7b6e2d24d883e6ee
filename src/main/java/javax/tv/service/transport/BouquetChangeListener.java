/*
 * Callback interface for one change to a bouquet collection's bouquets.
 */
package javax.tv.service.transport;

import javax.tv.service.SIChangeListener;

/**
 * Is told of BouquetChangeEvents.
 */
public interface BouquetChangeListener extends SIChangeListener {

	public void notifyChange(BouquetChangeEvent event);
}
