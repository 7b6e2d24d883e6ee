package javax.tv.service.navigation;

import javax.tv.service.Service;
import javax.tv.service.ServiceType;

/**
 * A <code>ServiceTypeFilter</code> is a filter with a <code>ServiceType</code>
 * value. All <code>Service</code> instances that pass the filter have the same
 * <code>ServiceType</code>.
 * 
 * @see ServiceFilter
 * @see ServiceType
 */
public final class ServiceTypeFilter extends ServiceFilter {

	/**
	 * The service type of the filter.
	 */
	private ServiceType serviceType;

	/**
	 * Constructs a service type filter.
	 * 
	 * @param serviceType
	 *            The service type to match.
	 * @throws NullPointerException
	 *             If <code>serviceType</code> is <code>null</code>
	 */
	public ServiceTypeFilter(ServiceType serviceType) {

		// The value is stored before the check. If the check throws, the object is never returned,
		// so the field is never null.
		this.serviceType = serviceType;

		if (serviceType == null)
			throw new NullPointerException();
	}

	/**
	 * Return the filter value.
	 * 
	 * @return the filter value
	 */
	public ServiceType getFilterValue() {
		return this.serviceType;
	}

	/**
	 * Tests whether the service type matches.
	 * 
	 * @return <code>true</code> if <code>service</code>'s type matches this
	 *         filter's type, otherwise <code>false</code>.
	 * @throws NullPointerException
	 *             If <code>service</code> is <code>null</code> or
	 *             <code>service.getServiceType</code> returns
	 *             <code>null</code>.
	 */
	public boolean accept(Service service) {

		if (service == null) {
			throw new NullPointerException("Service == NULL");
		}

		// Prepare
		boolean returnValue = false;
		// This local hides the field. this.serviceType is the filter's own value.
		ServiceType serviceType = service.getServiceType();

		if (serviceType == null) {
			throw new NullPointerException("ServiceType == NULL");
		}

		// Types are compared by their toString text. Two distinct ServiceType objects with the
		// same text therefore match.
		if (serviceType.toString().equals(this.serviceType.toString())) {
			returnValue = true;
		}

		return returnValue;
	}

}
