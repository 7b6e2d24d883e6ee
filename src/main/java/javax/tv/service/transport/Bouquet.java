package javax.tv.service.transport;

import javax.tv.service.SIElement;

/**
 * A bouquet of services.
 */
public interface Bouquet extends SIElement {

	public int getBouquetID();

	public String getName();
}
