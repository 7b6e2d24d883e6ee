// Stand-in for the native middleware: a service of the selector, with its id string, its network
// and stream ids and its contents. The broadcast side builds it and hands it its contents with
// addContent.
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

	/** @param id the id string the receiver gives the service: its SI service name */
	public IServicePtr(String id, int originalNetworkId, int transportStreamId)
	{
		this.id = id;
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
