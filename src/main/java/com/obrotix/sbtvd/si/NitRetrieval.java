package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.pelbetia.flavor.tables.NetworkInformationTable;
import com.pelbetia.flavor.tables.SectionHeader;

/**
 * Retrieves the tuned transport stream as the actual NIT of the network lists it.
 */
public class NitRetrieval extends NetworkInformationHandler {

	public NitRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, int networkId,
			Object client, short[] options) {
		super(database, listener, networkId, options, client);
	}

	public SIIterator createIterator() {
		SIEventList result = new SIEventList();
		SectionHeader[] entries = getTables(0x0010, 0x0040);
		int transportStreamId = database.getTransportStreamId();

		for (int k = 0; (entries != null) && (k < entries.length); k++) {
			NetworkInformationTable nit = (NetworkInformationTable) entries[k];
			for (int i = 0; (i < nit.transportStreams.length) && (nit.transportStreams[i] != null); i++) {
				if (nit.transportStreams[i].transportStreamId == transportStreamId) {
					result.add(new NitTransportStream(database, nit, nit.transportStreams[i]));
				}
			}
		}
		// Null when the NIT does not list the tuned stream, which fireEvent reports as not found.
		return result.isEmpty() ? null : result;
	}
}
