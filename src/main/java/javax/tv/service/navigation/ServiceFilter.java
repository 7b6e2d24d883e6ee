package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * Selects the services of a service list.
 */
public abstract class ServiceFilter {

	protected ServiceFilter() {
	}

	/**
	 * Returns <code>true</code> if the service passes this filter.
	 */
	public abstract boolean accept(Service service);
}
