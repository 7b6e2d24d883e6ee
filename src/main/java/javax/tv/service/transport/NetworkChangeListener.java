/*
 * Callback interface for one change to a network collection's networks.
 */
package javax.tv.service.transport;

import javax.tv.service.SIChangeListener;

/**
 * Is told of NetworkChangeEvents.
 */
public interface NetworkChangeListener extends SIChangeListener {

	public void notifyChange(NetworkChangeEvent event);
}
