/*
 * Looks up one bouquet by locator when the task runs. It pulls every service record from the
 * shared SI base, builds a DVB bouquet from each non-null handle, and compares that bouquet's
 * locator with the requested one. The first match goes to the requestor and then to the collection
 * for change dispatch. If nothing matches, the requestor gets a DATA_UNAVAILABLE failure.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.ServiceDataVector;
import com.obrotix.sbtvd.si.SITask;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.Bouquet;

final class BouquetByLocatorTask implements SITask
{

	private final Locator locator;
	private final SIRequestor requestor;
	private final BouquetCollectionImpl manager;

	BouquetByLocatorTask(BouquetCollectionImpl manager, Locator locator, SIRequestor requestor)
	{
		this.manager = manager;
		this.locator = locator;
		this.requestor = requestor;
	}

	public void execute()
	{
		final ISIBasePtr base = ISIBase.getInstance();

		ServiceDataVector services = new ServiceDataVector();
		base.retrieveServices(services);

		if (services.size() > 0)
		{
			for (int i = 0; i < services.size(); i++)
			{
				IServiceDataPtr serviceDataPtr = services.get(i);

				if (!serviceDataPtr.isNull())
				{
					final Bouquet bouquet = new ServiceBouquet(serviceDataPtr.getNetworkId(), serviceDataPtr.getTransportStreamId(),
							serviceDataPtr.getServiceId(), serviceDataPtr.getBouquetId(), serviceDataPtr.getBouquetName(),
							ServiceInformationType.DVB_SI);

					// The null check covers a bouquet whose locator could not be built. Locators
					// are compared by external string form, not by identity, so a separately built
					// locator for the same bouquet still matches.
					if (bouquet.getLocator() != null && bouquet.getLocator().toExternalForm().equals(locator.toExternalForm()))
					{
						requestor.notifySuccess(new SIRetrievable[] { bouquet });
						BouquetCollectionImpl.dispatchBouquetChanges(manager, new Bouquet[] { bouquet });
						return;
					}
				}
			}
		}

		requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
	}
}
