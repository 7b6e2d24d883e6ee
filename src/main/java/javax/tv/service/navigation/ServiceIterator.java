package javax.tv.service.navigation;

import java.util.NoSuchElementException;

import javax.tv.service.Service;

/**
 * A <code>ServiceIterator</code> is used to iterate through a
 * <code>ServiceList</code>. It indicates the current service in the list and
 * allows for sequential service access.
 * 
 * @see ServiceList
 */
public interface ServiceIterator {

	/**
	 * Resets the iterator to the beginning of the service list.
	 */
	public void toBeginning();

	/**
	 * Sets the iterator to the end of the service list.
	 */
	public void toEnd();

	/**
	 * Returns the next service in the list and advances the iterator.
	 * 
	 * @return the next service in the list and advances the iterator.
	 * @exception NoSuchElementException
	 *                there is no next service
	 */
	public Service nextService() throws NoSuchElementException;

	/**
	 * Returns the previous service in the list and back up the iterator.
	 * 
	 * @return the previous service in the list and back up the iterator.
	 * 
	 * @exception NoSuchElementException
	 *                there is no previous service
	 */
	public Service previousService() throws NoSuchElementException;

	/**
	 * Tests whether there are more services in the list in the next direction
	 * 
	 * @return <code>true</code> if there are more services in the next
	 *         direction otherwise <code>false</code>.
	 */
	public boolean hasNext();

	/**
	 * Tests whether there are more services in the list in the previous
	 * direction
	 * 
	 * @return <code>true</code> if there are more services in the previous
	 *         direction otherwise <code>false</code>.
	 */
	public boolean hasPrevious();

}
