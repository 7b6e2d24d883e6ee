/*
 * Queued task that finds the network whose locator equals the requested one by building a
 * NetworkImpl for each non-null entry from the native SI base and comparing locators. It makes no
 * permission check itself, since retrieveNetwork checks before queuing.
 */
package com.fendavel.tv.si;

import com.obrotix.sbtvd.si.SITask;
import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.NetworkDataVector;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.ServiceInformationType;

final class NetworkLocatorLookup implements SITask {
	private final Locator locator;
	private final SIRequestor requestor;
	private final NetworkCollectionImpl collection;

	NetworkLocatorLookup(NetworkCollectionImpl collection, Locator locator, SIRequestor requestor) {
		this.collection = collection;
		this.locator = locator;
		this.requestor = requestor;
	}

	public void execute() {
		INetworkDataPtr network;
		NetworkImpl net;

		final ISIBasePtr siBase = ISIBase.getInstance();
		final NetworkDataVector networks = new NetworkDataVector();
		siBase.retrieveNetworks(networks);

		if (networks.size() > 0) {
			for (int idx = 0; idx < networks.size(); idx++) {
				network = networks.get(idx);
				if (!network.isNull()) {
					net = new NetworkImpl(network.getNetworkId(), network.getNetworkName(),
							ServiceInformationType.DVB_SI);
					// A built network with a null locator never matches. The first match ends the
					// scan, so at most one network is reported even if later entries match too.
					if (net.getLocator() != null && net.getLocator().equals(locator)) {
						NetworkImpl[] arrNetwork = { net };
						requestor.notifySuccess(arrNetwork);
						NetworkCollectionImpl.dispatchNetworkChanges(collection, arrNetwork);
						return;
					}
				}
			}
		}

		// Reached for an empty vector, for entries that are all null, or when no locator matches;
		// each case gives DATA_UNAVAILABLE.
		requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
	}

}
