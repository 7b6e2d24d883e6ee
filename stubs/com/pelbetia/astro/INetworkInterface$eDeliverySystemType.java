// Stand-in for the native middleware: the delivery system of a network interface (SWIG enum
// INetworkInterface::eDeliverySystemType).
package com.pelbetia.astro;

public class INetworkInterface$eDeliverySystemType
{
	public static final INetworkInterface$eDeliverySystemType CABLE = new INetworkInterface$eDeliverySystemType(0);
	public static final INetworkInterface$eDeliverySystemType SATELLITE = new INetworkInterface$eDeliverySystemType(1);
	public static final INetworkInterface$eDeliverySystemType TERRESTRIAL = new INetworkInterface$eDeliverySystemType(2);

	private final int value;

	private INetworkInterface$eDeliverySystemType(int value)
	{
		this.value = value;
	}

	public int swigValue()
	{
		return value;
	}
}
