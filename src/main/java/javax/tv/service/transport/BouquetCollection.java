/*
 * Declares a transport that looks up one bouquet by locator, or all its bouquets, asynchronously.
 * Listeners can be registered to hear when bouquets change.
 */
package javax.tv.service.transport;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;

/**
 * A transport that carries bouquets.
 */
public interface BouquetCollection extends Transport {

	/**
	 * Only the lookup by locator declares exceptions.
	 */
	public SIRequest retrieveBouquet(Locator locator, SIRequestor requestor)
			throws InvalidLocatorException, SecurityException;

	public SIRequest retrieveBouquets(SIRequestor requestor);

	public void addBouquetChangeListener(BouquetChangeListener listener);

	public void removeBouquetChangeListener(BouquetChangeListener listener);
}
