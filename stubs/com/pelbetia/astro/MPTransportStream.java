// Stand-in for the native middleware: the transport stream a service is carried in.
package com.pelbetia.astro;

public class MPTransportStream
{
	private int originalNetworkId;
	private int transportStreamId;

	public MPTransportStream(int originalNetworkId, int transportStreamId)
	{
		this.originalNetworkId = originalNetworkId;
		this.transportStreamId = transportStreamId;
	}

	public int getOriginalNetworkId()
	{
		return originalNetworkId;
	}

	public int getTransportStreamId()
	{
		return transportStreamId;
	}
}
