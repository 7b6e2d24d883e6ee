/*
 * Describes one transport stream by its network ID, its transport stream ID and the SI type it
 * came from. The locator is built from the two IDs on the first getLocator call and then cached.
 * The description is always empty.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;

import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.TransportStream;

public class TransportStreamImpl extends SIRetrievableBase implements TransportStream
{
	private int networkId;
	private int transportStreamId;
	private ServiceInformationType serviceInformationType;
	private Locator locator;

	TransportStreamImpl(int networkId, int transportStreamId, ServiceInformationType serviceInformationType)
	{
		super();
		this.networkId = networkId;
		this.transportStreamId = transportStreamId;
		this.serviceInformationType = serviceInformationType;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.TransportStream#getTransportStreamID()
	 */
	public int getTransportStreamID()
	{
		return transportStreamId;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRetrievable#getLocator()
	 */
	public Locator getLocator()
	{
		// Any exception while building is logged and null is returned with the field left unset,
		// so a later call retries the construction.
		if (locator == null)
		{
			try
			{
				locator = new SBTVDLocator("dtv", networkId, transportStreamId);
			}
			catch (Exception e)
			{
				Log.error(e);
			}
		}
		return locator;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRetrievable#getDescription()
	 */
	public String getDescription()
	{
		return "";
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRetrievable#getServiceInformationType()
	 */
	public ServiceInformationType getServiceInformationType()
	{
		return serviceInformationType;
	}
}
