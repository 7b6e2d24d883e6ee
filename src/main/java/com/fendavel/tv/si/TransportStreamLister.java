/*
 * Lists the transport streams that belong to one network. After a read-permission check on the
 * network's locator, it walks the stream table and keeps each stream whose network ID equals the
 * network's, wrapping it as a DVB transport stream. Results go to the requestor only, with no
 * listener dispatch. No permission, an empty table or no stream on that network reports
 * DATA_UNAVAILABLE.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.IStreamTable;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.ITransportStreamPtrVector;
import com.pelbetia.astro.security.PermissionChecker;
import com.obrotix.sbtvd.si.SITask;

import java.util.ArrayList;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.TransportStream;

final class TransportStreamLister implements SITask
{
	private final NetworkImpl owner;
	private final SIRequestor requestor;

	TransportStreamLister(NetworkImpl owner, SIRequestor requestor)
	{
		this.owner = owner;		
		this.requestor = requestor;
	}

	public void execute()
	{
		if (!PermissionChecker.canRead(NetworkImpl.locatorOf(owner)))
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			return;
		}

		ITransportStreamPtrVector transports = IStreamTable.getAllTransportStreams();

		if (transports.isEmpty() || transports.size() == 0)
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		}
		else
		{
			final ArrayList transportStreamList = new ArrayList();

			for (int i = 0; i < transports.size(); i++)
			{
				final ITransportStreamPtr transport = transports.get(i);

				// Example: streams with network IDs 1, 2 and 1 and an owner on network 1 yield two
				// results, in table order.
				if (transport.getNetworkId() == NetworkImpl.networkIdOf(owner))
				{
					transportStreamList.add(new TransportStreamImpl(transport.getNetworkId(), transport.getTransportStreamId(),
							ServiceInformationType.DVB_SI));
				}
			}

			if (transportStreamList.size() > 0)
			{
				requestor.notifySuccess((TransportStream[]) transportStreamList.toArray(new TransportStream[0]));
			}
			else
			{
				requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			}
		}
	}
}
