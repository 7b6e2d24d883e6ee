/*
 * Queued task that scans every transport stream in the native stream table. For each one it builds
 * a TransportStreamImpl from the network and transport stream ids. Each stream whose locator
 * equals the requested one is passed to the requestor and then to the collection's listeners
 * through notifyListenersOf.
 */
package com.fendavel.tv.si;

import com.obrotix.sbtvd.si.SITask;
import com.pelbetia.astro.IStreamTable;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.ITransportStreamPtrVector;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.transport.TransportStream;

final class TransportStreamLookup implements SITask {
	private final SIRequestor requestor;
	private final Locator locator;
	private final TransportStreamCollectionImpl collection;

	TransportStreamLookup(TransportStreamCollectionImpl collection, SIRequestor requestor, Locator locator) {
		this.collection = collection;
		this.requestor = requestor;
		this.locator = locator;
	}

	public void execute() {
		TransportStreamImpl ts;
		final ITransportStreamPtrVector allTransportStreams = IStreamTable.getAllTransportStreams();
		// Either emptiness test sends the failure without scanning, so a vector that reports
		// itself empty by either method counts as empty.
		if (allTransportStreams.isEmpty() || allTransportStreams.size() == 0) {
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		} else {

			boolean found = false;
			for (int i = 0; i < allTransportStreams.size(); i++) {
				ITransportStreamPtr transportStreamPtr = allTransportStreams.get(i);

				// The locator to compare exists only on the built object, so a TransportStreamImpl
				// is created for every entry, whether or not it matches.
				ts = new TransportStreamImpl(transportStreamPtr.getNetworkId(),
						transportStreamPtr.getTransportStreamId(), ServiceInformationType.DVB_SI);
				// There is no early return: each matching stream triggers its own notifySuccess
				// and listener notification. If nothing matches, the requestor gets DATA_UNAVAILABLE.
				if (ts.getLocator() != null && ts.getLocator().equals(locator)) {
					found = true;
					SIRetrievable[] tss = { (TransportStreamImpl) ts };
					requestor.notifySuccess(tss);
					TransportStreamCollectionImpl.notifyListenersOf(collection, new TransportStream[] { ts });
				}
			}
			// found tells a scan with zero matches apart from one with matches; any match at all
			// suppresses the failure.
			if (!found)
				requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		}
	}
}
