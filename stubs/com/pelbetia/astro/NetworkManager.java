// Stand-in for the native middleware: the network interfaces of the receiver. The delivery system
// of the default interface is the one handed to setDeliverySystemType (none until then).
package com.pelbetia.astro;

public class NetworkManager
{
	private static INetworkInterface$eDeliverySystemType deliverySystemType;

	public static INetworkInterfacePtr getDefaultNI()
	{
		return new INetworkInterfacePtr(deliverySystemType);
	}

	public static void setDeliverySystemType(INetworkInterface$eDeliverySystemType type)
	{
		deliverySystemType = type;
	}
}
