/*
 * Broadcaster entry of a BIT, exposed as an SIBroadcaster. It reads its id from its own entry and
 * the original network id from the enclosing table.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIBroadcaster;

import com.pelbetia.flavor.tables.BroadcasterInfo;
import com.pelbetia.flavor.tables.BroadcasterInfoTable;

/**
 * A broadcaster of a BIT, with its own descriptors.
 */
public class BroadcasterImpl extends SIInformationBase implements SIBroadcaster {

	private BroadcasterInfoTable table = null;
	private BroadcasterInfo broadcaster = null;

	public BroadcasterImpl(SIDatabaseImpl database, BroadcasterInfoTable table, BroadcasterInfo broadcaster) {
		// The entry's own descriptors are handed to the base, so descriptor queries show this
		// broadcaster's descriptors, not the table's.
		super(database, broadcaster.descriptors);
		this.table = table;
		this.broadcaster = broadcaster;
	}

	public int getBroadcasterID() {
		return broadcaster.broadcasterId;
	}

	public int getOriginalNetworkID() {
		// Taken from the table, so every broadcaster of one BIT reports the same value.
		return table.originalNetworkId;
	}
}
