/*
 * Callback interface for one change to the service details a transport carries.
 */
package javax.tv.service.transport;

import javax.tv.service.SIChangeListener;

/**
 * Is told of ServiceDetailsChangeEvents.
 */
public interface ServiceDetailsChangeListener extends SIChangeListener {

	public void notifyChange(ServiceDetailsChangeEvent event);
}
