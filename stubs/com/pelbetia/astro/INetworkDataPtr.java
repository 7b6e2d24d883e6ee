// Stand-in for the native middleware: one NIT network record, as handed to ISIBase.addNetwork.
package com.pelbetia.astro;

public class INetworkDataPtr
{
	private int networkId, transportStreamId;
	private String networkName;

	public INetworkDataPtr(int networkId, String networkName, int transportStreamId)
	{
		this.networkId = networkId;
		this.networkName = networkName;
		this.transportStreamId = transportStreamId;
	}

	public boolean isNull()
	{
		return false;
	}

	public int getNetworkId()
	{
		return networkId;
	}

	public String getNetworkName()
	{
		return networkName;
	}

	public int getTransportStreamId()
	{
		return transportStreamId;
	}
}
