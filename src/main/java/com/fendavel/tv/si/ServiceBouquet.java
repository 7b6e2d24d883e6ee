/*
 * Holds the identifiers of one bouquet, taken from a service record, and hands out its locator on
 * demand. The locator is built from the network, transport stream, service and bouquet IDs on the
 * first getLocator call and then cached. The other getters return the constructor values
 * unchanged.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.Bouquet;

public class ServiceBouquet extends SIRetrievableBase implements Bouquet
{
	private int networkId;
	private int transportStreamId;
	private int serviceId;
	private int bouquetId;
	private String bouquetName;
	private ServiceInformationType serviceInformationType;
	private Locator locator;

	ServiceBouquet(int networkId, int transportStreamId, int ServiceId, int bouquetId, String bouquetName,
			ServiceInformationType serviceInformationType)
	{
		super();
		this.networkId = networkId;
		this.transportStreamId = transportStreamId;
		this.serviceId = ServiceId;
		this.bouquetId = bouquetId;
		this.bouquetName = bouquetName;
		this.serviceInformationType = serviceInformationType;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.Bouquet#getBouquetID()
	 */
	public int getBouquetID()
	{
		return bouquetId;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.Bouquet#getName()
	 */
	public String getName()
	{
		return bouquetName;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRetrievable#getLocator()
	 */
	public Locator getLocator()
	{
		// If building the locator throws, the error is logged, the field stays null and null is
		// returned, so the next call tries again. The bouquet lookup task checks for this null.
		if (locator == null)
		{
			try
			{
				locator = new SBTVDLocator("dtv", networkId, transportStreamId, serviceId, bouquetId);
			}
			catch (InvalidLocatorException e)
			{
				Log.error(e);
			}
		}
		return locator;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRetrievable#getServiceInformationType()
	 */
	public ServiceInformationType getServiceInformationType()
	{
		return serviceInformationType;
	}
}
