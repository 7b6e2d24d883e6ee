/*
 * Queued task that lists the networks the native SI base reports and hands them first to one
 * requestor and then to the collection's listeners. It checks read permission with a null locator
 * before anything else; a denial, like an empty vector, reaches the requestor only as
 * DATA_UNAVAILABLE.
 */
package com.fendavel.tv.si;

import com.obrotix.sbtvd.si.SITask;
import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.NetworkDataVector;
import com.pelbetia.astro.security.PermissionChecker;

import java.util.Arrays;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceInformationType;

final class NetworkListLookup implements SITask {
	private final SIRequestor requestor;
	private final NetworkCollectionImpl collection;

	NetworkListLookup(NetworkCollectionImpl collection, SIRequestor requestor) {
		this.collection = collection;
		this.requestor = requestor;
	}

	public void execute() {
		INetworkDataPtr network;

		if (!PermissionChecker.canRead(null)) {
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
			return;
		}

		final ISIBasePtr siBase = ISIBase.getInstance();
		final NetworkDataVector networks = new NetworkDataVector();

		// The native call fills the vector passed in rather than returning one.
		siBase.retrieveNetworks(networks);

		if (networks.size() > 0) {
			// Null entries in the vector are skipped, so only the networks found are passed on to
			// the requestor and the listeners.
			final NetworkImpl[] found = new NetworkImpl[(int) networks.size()];
			int count = 0;
			for (int idx = 0; idx < networks.size(); idx++) {
				network = networks.get(idx);
				if (!network.isNull()) {
					found[count++] = new NetworkImpl(network.getNetworkId(), network.getNetworkName(),
							ServiceInformationType.DVB_SI);
				}
			}
			// Trims the array to the entries actually found: 4 entries with one null give count 3
			// and a 3-element copy. If every entry is null, the requestor still gets notifySuccess
			// with an empty array, and no listener is notified.
			final NetworkImpl[] notifyNetworks = Arrays.copyOf(found, count);
			requestor.notifySuccess(notifyNetworks);
			// The requestor is always notified before the listeners.
			NetworkCollectionImpl.dispatchNetworkChanges(collection, notifyNetworks);
		} else {
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		}
	}
}
