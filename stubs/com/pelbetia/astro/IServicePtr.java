// Stand-in for the native middleware: a service of the selector, with its ids and its contents.
// The broadcast side builds it and hands it its contents with addContent.
package com.pelbetia.astro;

import java.util.Vector;

public class IServicePtr
{
	private String id;
	private MPTransportStream transportStream;
	private Vector contents = new Vector();

	IServicePtr()
	{
	}

	public IServicePtr(int serviceId, int originalNetworkId, int transportStreamId)
	{
		this.id = Integer.toHexString(serviceId);
		this.transportStream = new MPTransportStream(originalNetworkId, transportStreamId);
	}

	public void addContent(ServiceContentPtr content)
	{
		contents.addElement(content);
	}

	public boolean isNull()
	{
		return id == null;
	}

	public IServicePtr clone_ptr()
	{
		return this;
	}

	/** The service id in hexadecimal. */
	public String getId()
	{
		return id;
	}

	public MPTransportStream getMPTransportStream()
	{
		return transportStream;
	}

	public ServiceContentPtrVector getAllContentsVtr()
	{
		return new ServiceContentPtrVector(contents);
	}
}
