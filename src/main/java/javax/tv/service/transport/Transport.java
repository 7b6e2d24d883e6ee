package javax.tv.service.transport;

import javax.tv.service.navigation.DeliverySystemType;

/**
 * A transport of the receiver: its delivery system and service details changes.
 */
public interface Transport {

	public void addServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

	public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener listener);

	public DeliverySystemType getDeliverySystemType();
}
