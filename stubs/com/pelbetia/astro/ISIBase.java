// Stand-in for the native middleware: the receiver's SI base. It holds the service and network
// records handed to it (the "broadcast" side: addService, addNetwork, setTotTime).
package com.pelbetia.astro;

import java.util.Vector;

public class ISIBase
{
	static final Vector services = new Vector();
	static final Vector networks = new Vector();
	static long totTime;

	public static ISIBasePtr getInstance()
	{
		return new ISIBasePtr();
	}

	public static void addService(IServiceDataPtr service)
	{
		services.addElement(service);
	}

	public static void addNetwork(INetworkDataPtr network)
	{
		networks.addElement(network);
	}

	/** The TOT time in seconds since the epoch; 0 means no TOT received. */
	public static void setTotTime(long seconds)
	{
		totTime = seconds;
	}
}
