// Stand-in for the native middleware: handle on a network interface (tuner front end).
package com.pelbetia.astro;

public class INetworkInterfacePtr
{
	private INetworkInterface$eDeliverySystemType deliverySystemType;

	INetworkInterfacePtr(INetworkInterface$eDeliverySystemType deliverySystemType)
	{
		this.deliverySystemType = deliverySystemType;
	}

	public INetworkInterface$eDeliverySystemType getDeliverySystemType()
	{
		return deliverySystemType;
	}
}
