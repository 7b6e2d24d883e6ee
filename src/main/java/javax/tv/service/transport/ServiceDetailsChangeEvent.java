package javax.tv.service.transport;

import javax.tv.service.SIChangeType;
import javax.tv.service.navigation.ServiceDetails;

/**
 * The service details of a transport were added, removed or modified.
 */
public class ServiceDetailsChangeEvent extends TransportSIChangeEvent {

	public ServiceDetailsChangeEvent(Transport transport, SIChangeType type, ServiceDetails details) {
		super(transport, type, details);
	}
}
