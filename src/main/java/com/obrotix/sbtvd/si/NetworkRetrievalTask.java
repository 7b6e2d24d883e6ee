/*
 * Fetches the network list from the native SI base and reports it to an SIRetrievalListener as a
 * single retrieval event. execute fills a NetworkDataVector and wraps each non-null network
 * pointer in a NetworkImpl bound to the database. It then posts an SISuccessfulRetrieveEvent with
 * those networks, or an SITableNotFoundEvent when the SI base or every network is missing. The
 * source and request are carried into whichever event is posted.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;
import br.org.sbtvd.si.SITableNotFoundEvent;

import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.NetworkDataVector;
import com.fendavel.util.Log;

final class NetworkRetrievalTask implements SITask {

    private final SIDatabaseImpl database;
    private final SIRetrievalListener listener;
    private final SIRequestImpl request;
    private final Object source;

    NetworkRetrievalTask(SIDatabaseImpl database, Object source,
            SIRequestImpl request, SIRetrievalListener listener) {
        this.database = database;
        this.source = source;
        this.request = request;
        this.listener = listener;
    }

    public void execute() {
        ISIBasePtr siBase = ISIBase.getInstance();
        // If there is no SI base, the listener is told the table was not found.
        if (siBase.isNull() ) {
        	Log.error("The SIBase can't be obtained!");
            listener.postRetrievalEvent(new SITableNotFoundEvent(source, request));
            return;
        }
        
        // retrieveNetworks fills the vector in place; an empty result skips the loop and ends in
        // the not-found event below.
        NetworkDataVector networks = new NetworkDataVector();
        siBase.retrieveNetworks(networks);

		SIEventList eventList = new SIEventList();
		for (int i = 0; i < networks.size(); i++) {
			INetworkDataPtr network = networks.get(i);
			// Null entries are logged and skipped, so a vector holding only null pointers is
			// reported as not found.
			if (network.isNull()) {
				Log.error("The networks[" + i + "] is null!");
				continue;
			}
			Log.debug("Network ID  : " + network.getNetworkId());
			Log.debug("Network Name: " + network.getNetworkName());
			Log.debug("TS ID       : " + network.getTransportStreamId());

			eventList.add(new NetworkImpl(database, network));
		}

		// When no network was added, the listener is told the table was not found.
		if (eventList.isEmpty()) {
			listener.postRetrievalEvent(new SITableNotFoundEvent(source, request));
			return;
		}
		SISuccessfulRetrieveEvent retrieveEvent = new SISuccessfulRetrieveEvent(
				source, request, eventList);
		// Send the retrieval event to the listener
		listener.postRetrievalEvent(retrieveEvent);

    }

}
