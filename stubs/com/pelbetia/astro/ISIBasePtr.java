// Stand-in for the native middleware: handle on the SI base; answers from the records in ISIBase.
package com.pelbetia.astro;

public class ISIBasePtr
{
	ISIBasePtr()
	{
	}

	public boolean isNull()
	{
		return false;
	}

	public void retrieveServices(ServiceDataVector out)
	{
		for (int i = 0; i < ISIBase.services.size(); i++)
			out.add((IServiceDataPtr) ISIBase.services.elementAt(i));
	}

	public void retrieveNetworks(NetworkDataVector out)
	{
		for (int i = 0; i < ISIBase.networks.size(); i++)
			out.add((INetworkDataPtr) ISIBase.networks.elementAt(i));
	}

	/** The first service with these ids; -1 matches any id. A null handle when none matches. */
	public IServiceDataPtr retrieveService(int originalNetworkId, int transportStreamId, int serviceId)
	{
		for (int i = 0; i < ISIBase.services.size(); i++)
		{
			IServiceDataPtr s = (IServiceDataPtr) ISIBase.services.elementAt(i);
			if ((originalNetworkId == -1 || originalNetworkId == s.getNetworkId())
					&& (transportStreamId == -1 || transportStreamId == s.getTransportStreamId())
					&& (serviceId == -1 || serviceId == s.getServiceId()))
				return s;
		}
		return new IServiceDataPtr();
	}

	public long retrieveTotTime()
	{
		return ISIBase.totTime;
	}
}
