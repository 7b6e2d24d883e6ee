/*
 * Collects broadcaster entries from broadcaster information table sections held by the SI database
 * and exposes them as an SIIterator. The handler registers the table pair (36, 196) both in the
 * superclass constructor and as a timed dependency. isEligible then admits only
 * BroadcasterInfoTable sections whose originalNetworkId matches filterId. createIterator walks the
 * stored tables and can narrow the result to a single broadcasterId.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.BroadcasterInfoTable;
import com.pelbetia.flavor.tables.SectionHeader;

public class EventRetrieval extends SIInformationHandler {

    /**
     * -1 accepts sections from any original network; any other value must equal the section's
     * originalNetworkId.
     */
    private int filterId = -1;

    /**
     * -1 keeps every broadcaster; any other value keeps only the broadcaster with that id.
     */
    private int broadcasterId = -1;

    public EventRetrieval(SIDatabaseImpl database, SIRetrievalListener listener,
    		int filterId, short[] tags, Object userData) {
        super(database, listener, 36, 196, -1, tags, userData);
        this.filterId = filterId;
        addDependencyWithTimeout(36, 196, true, -1);
        Log.info("Dependency added! XXX");
    }

    public EventRetrieval(SIDatabaseImpl database, SIRetrievalListener listener,
    		int filterId, int broadcasterId, short[] tags, Object userData) {
        // Delegates so the dependency is registered once, then narrows the result to one
        // broadcaster.
        this(database, listener, filterId, tags, userData);
        this.broadcasterId = broadcasterId;
    }

    public SIIterator createIterator() {
        SIEventList eventList = new SIEventList();
        SectionHeader[] tables = getTables(36, 196);
        if (tables != null) {
            if (tables.length > 1) {
                Log.info(" ****** composed BIT?!");
            }
            for (int i = 0; i < tables.length; i++) {
                BroadcasterInfoTable table = (BroadcasterInfoTable) tables[i];
                // A null slot ends the scan of this table, so broadcasters after the first null
                // are not listed even if present.
                for (int j = 0; j < table.broadcasters.length; j++) {
                    if (table.broadcasters[j] == null) {
                        break;
                    }
                    if ((broadcasterId != -1) && (table.broadcasters[j].broadcasterId != broadcasterId)) {
                        continue;
                    }
                    eventList.add(new BroadcasterImpl(database, table, table.broadcasters[j]));
                }
            }
        }
        return eventList;
    }

    public boolean isEligible(SectionHeader tableId) {
        boolean accepted = false;
        if (tableId != null && tableId instanceof BroadcasterInfoTable) {
            accepted = filterId == -1 || ((BroadcasterInfoTable) tableId).originalNetworkId == filterId;
        }
        return accepted;
    }

    public boolean isReady() {
        boolean ready = true;
        return ready;
    }

}
