/*
 * Declares a transport stream element with its ID and description.
 */
package javax.tv.service.transport;

import javax.tv.service.SIElement;

/**
 * A transport stream.
 */
public interface TransportStream extends SIElement {

	public int getTransportStreamID();

	public String getDescription();
}
