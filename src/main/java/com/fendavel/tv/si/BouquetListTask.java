/*
 * Lists every bouquet the SI base knows about when run, after a read-permission check with no
 * specific locator. Each non-null service record becomes one DVB bouquet, and the array is trimmed
 * to the bouquets actually built. The same array goes first to the requestor and then to the
 * collection for change dispatch. With no service records, or without read permission, the
 * requestor gets DATA_UNAVAILABLE.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.ServiceDataVector;
import com.pelbetia.astro.security.PermissionChecker;
import com.obrotix.sbtvd.si.SITask;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.Bouquet;

final class BouquetListTask implements SITask
{
	private final SIRequestor requestor;
	private final BouquetCollectionImpl manager;

	BouquetListTask(BouquetCollectionImpl manager, SIRequestor requestor)
	{
		this.manager = manager;
		this.requestor = requestor;
	}

	public void execute()
	{
		// A denied permission ends the task before the SI base is queried.
		if (!PermissionChecker.canRead(null))
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			return;
		}

		final ISIBasePtr base = ISIBase.getInstance();

		Bouquet bouquetArray[] = null;

		final ServiceDataVector services = new ServiceDataVector();
		base.retrieveServices(services);

		if (services.size() > 0)
		{
			// The array has one slot per service index. Null handles are skipped and the array is
			// trimmed to the bouquets built before delivery.
			bouquetArray = new ServiceBouquet[(int) services.size()];
			int count = 0;

			for (int i = 0; i < services.size(); i++)
			{
				IServiceDataPtr serviceDataPtr = services.get(i);

				if (!serviceDataPtr.isNull())
				{
					Bouquet bouquet = new ServiceBouquet(serviceDataPtr.getNetworkId(), serviceDataPtr.getTransportStreamId(),
							serviceDataPtr.getServiceId(), serviceDataPtr.getBouquetId(), serviceDataPtr.getBouquetName(),
							ServiceInformationType.DVB_SI);
					bouquetArray[count++] = bouquet;
				}
			}

			// The array length equals the number of bouquets built.
			if (count < bouquetArray.length)
			{
				Bouquet compact[] = new ServiceBouquet[count];
				System.arraycopy(bouquetArray, 0, compact, 0, count);
				bouquetArray = compact;
			}
			// Example: five records with two null handles give count 3, so a three-element array
			// is delivered. If every handle is null, an empty array is still delivered as a
			// success.
			requestor.notifySuccess(bouquetArray);
			BouquetCollectionImpl.dispatchBouquetChanges(manager, bouquetArray);
		}
		else
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		}
	}
}
