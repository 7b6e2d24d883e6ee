package javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.Service;
import javax.tv.service.guide.ProgramEvent;

/**
 * The <code>SIElementFilter</code> class is a filter implementation that is
 * based on an SIElement. A service passes the filter if its locator contains
 * the locator of the SIElement, or the other way round.
 * 
 * @see ServiceFilter
 * @see SIElement
 */
public final class SIElementFilter extends ServiceFilter {

	/**
	 * The SIElement to match.
	 */
	private SIElement siElement;

	/**
	 * Constructs a service filter based on an SIElement.
	 * 
	 * @param siElement
	 *            The SIElement to match.
	 * @throws NullPointerException
	 *             If <code>siElement</code> is <code>null</code>.
	 * @throws FilterNotSupportedException
	 *             If <code>siElement</code> is not a <code>Service</code>,
	 *             <code>ServiceDetails</code>, <code>ServiceComponent</code> or
	 *             <code>ProgramEvent</code>
	 */
	public SIElementFilter(SIElement siElement)
			throws FilterNotSupportedException {

		if (siElement == null) {
			throw new NullPointerException("SIElement == NULL");
		}

		// Only these four element types are accepted. Any other type makes construction fail, so
		// the field always holds one of them.
		if (!(siElement instanceof Service)
				&& !(siElement instanceof ServiceDetails)
				&& !(siElement instanceof ServiceComponent)
				&& !(siElement instanceof ProgramEvent)) {
			throw new FilterNotSupportedException("SIElement not supported!");
		}

		this.siElement = siElement;
	}

	/**
	 * Return the filter value.
	 */
	public SIElement getFilterValue() {
		return this.siElement;
	}

	/**
	 * Tests whether the locators of <code>service</code> and
	 * <code>siElement</code> contain one another.
	 * 
	 * @return <code>true</code> if the locator of <code>service</code>
	 *         contains the locator of <code>siElement</code> or vice versa,
	 *         otherwise <code>false</code>.
	 * @throws NullPointerException
	 *             If <code>service</code> is <code>null</code>.
	 */
	public boolean accept(Service service) {

		if (service == null) {
			throw new NullPointerException("Service == NULL");
		}

		// Prepare
		boolean returnValue = false;
		// Locators are compared as their external-form strings.
		String serviceLocator = service.getLocator().toExternalForm();
		String siElementLocator = siElement.getLocator().toExternalForm();

		if (containsLocator(serviceLocator, siElementLocator)
				|| containsLocator(siElementLocator, serviceLocator))
			returnValue = true;

		return returnValue;
	}

	/**
	 * Tests whether <code>outer</code> equals <code>inner</code> or extends it
	 * at a delimiter, so that <code>inner</code> is a parent locator.
	 */
	private static boolean containsLocator(String outer, String inner) {
		if (!outer.startsWith(inner)) {
			return false;
		}
		return outer.length() == inner.length()
				|| !Character.isLetterOrDigit(outer.charAt(inner.length()));
	}

}
