/*
 * Runs as a queued SI task that reads every transport stream from the native stream table, wraps
 * each with its network and stream ids, and hands the array first to the requestor and then to
 * TransportStreamCollectionImpl.notifyListenersOf for the owning collection. Each failure path
 * reports DATA_UNAVAILABLE and returns without telling listeners.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.IStreamTable;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.ITransportStreamPtrVector;
import com.pelbetia.astro.security.PermissionChecker;
import com.obrotix.sbtvd.si.SITask;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.TransportStream;

/**
 * Task that retrieves all known transport streams and reports them to the requestor.
 */
final class TransportStreamLoader implements SITask
{
	private final TransportStreamCollectionImpl request;
	private final SIRequestor requestor;

	TransportStreamLoader(TransportStreamCollectionImpl request, SIRequestor requestor)
	{
		this.request = request;
		this.requestor = requestor;
	}
	
	public void execute()
	{
		// Read permission is checked with no locator, and a refusal is reported the same way as
		// missing data.
		if(!PermissionChecker.canRead(null))
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			return;
		}
		ITransportStreamPtrVector tsFoundVector = IStreamTable.getAllTransportStreams();
		if (tsFoundVector.isEmpty() || tsFoundVector.size() == 0)
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			return;
		}
		// The native size is cast to int for the array length, and each stream is marked as DVB
		// SI.
		TransportStream[] tsFound = new TransportStream[(int) tsFoundVector
				.size()];
		for (int i = 0; i < tsFoundVector.size(); i++)
		{
			ITransportStreamPtr tsData = tsFoundVector.get(i);
			tsFound[i] = new TransportStreamImpl(tsData.getNetworkId(), tsData.getTransportStreamId(), ServiceInformationType.DVB_SI);
		}
		// Notify the requestor and the registered listeners of the found transport streams
		requestor.notifySuccess(tsFound);
		TransportStreamCollectionImpl.notifyListenersOf(request, tsFound);
	}
}
