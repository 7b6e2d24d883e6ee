/*
 * Holds the id, name and SI type of one network and builds its locator from the id on first use.
 * Retrieving transport streams queues a lister task on the shared SI handler queue and returns a
 * request bound to that task and requestor; results reach the requestor later. Package code reads
 * the locator and id fields through the static accessors.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;
import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.obrotix.sbtvd.si.SIRequestImpl;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.Network;

public class NetworkImpl extends SIRetrievableBase implements Network
{
	private Locator locator;
	private int networkId;
	private String name;
	private ServiceInformationType serviceInformationType;

	NetworkImpl(int networkId, String name, ServiceInformationType serviceInformationType)
	{
		this.networkId = networkId;
		this.name = name;
		this.serviceInformationType = serviceInformationType;
	}

	public String getName()
	{
		return(name);
	}
	
	public int getNetworkID()
	{
		return(networkId);
	}

	public Locator getLocator()
	{
		// Built on first use; if construction throws, the error is logged, null is returned and
		// the next call tries again.
		if(locator == null)
		{
			try
			{
				locator = new SBTVDLocator("dtv", networkId);
			}
			catch (Exception e)
			{
				Log.error(e);
			}
		}
		return(locator);
	}
	
	public ServiceInformationType getServiceInformationType()
	{
		return(serviceInformationType);
	}	
	
	public SIRequest retrieveTransportStreams(SIRequestor requestor)
	{
		if(requestor == null)
			throw new NullPointerException("requestor is null!");
		SIHandlerQueue handler = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(handler);
		TransportStreamLister task = new TransportStreamLister(this, requestor);
		handler.enqueue(task);
		request.setTask(task);
		request.setRequestor(requestor);
		return(request);
	}

	static Locator locatorOf(final NetworkImpl source)
	{
		// Reads the field directly, so it stays null until getLocator has built it.
		return source.locator;
	}

	static int networkIdOf(final NetworkImpl source)
	{
		return source.networkId;
	}
}
