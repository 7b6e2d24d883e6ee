/*
 * Callback interface for one change to a collection's transport streams.
 */
package javax.tv.service.transport;

import javax.tv.service.SIChangeListener;

/**
 * Is told of TransportStreamChangeEvents.
 */
public interface TransportStreamChangeListener extends SIChangeListener {

	public void notifyChange(TransportStreamChangeEvent event);
}
