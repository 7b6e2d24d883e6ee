// Stand-in for the native middleware: a transport stream, identified by its original network id
// and transport stream id.
package com.pelbetia.astro;

public class ITransportStreamPtr
{
	private int networkId, transportStreamId;

	public ITransportStreamPtr(int networkId, int transportStreamId)
	{
		this.networkId = networkId;
		this.transportStreamId = transportStreamId;
	}

	private boolean isNull;

	/** A null handle: no transport stream (the receiver is tuned to none). */
	public static ITransportStreamPtr create_null_ptr()
	{
		ITransportStreamPtr ptr = new ITransportStreamPtr(-1, -1);
		ptr.isNull = true;
		return ptr;
	}

	public boolean isNull()
	{
		return isNull;
	}

	public int getNetworkId()
	{
		return networkId;
	}

	public int getTransportStreamId()
	{
		return transportStreamId;
	}
}
