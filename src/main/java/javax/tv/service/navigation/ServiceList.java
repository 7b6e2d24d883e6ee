/*
 * Declares an ordered service list. Its sort and filter methods return another ServiceList, and it
 * offers lookup by locator, index or membership plus an iterator.
 */
package javax.tv.service.navigation;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * An ordered list of services.
 */
public interface ServiceList {

	public ServiceList sortByName();

	/**
	 * Throws when the list cannot be ordered by number.
	 */
	public ServiceList sortByNumber() throws SortNotAvailableException;

	public Service findService(Locator locator) throws InvalidLocatorException;

	public ServiceList filterServices(ServiceFilter filter);

	public ServiceIterator createServiceIterator();

	public boolean contains(Service service);

	public int indexOf(Service service);

	public int size();

	public Service getService(int index);
}
