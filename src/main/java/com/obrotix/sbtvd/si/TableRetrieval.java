/*
 * Presents the transport streams of an already parsed bouquet association table as an SIIterator,
 * filtered by descriptor tags. The table arrives complete in the constructor, so retrieval counts
 * as done at once and incoming retrieval events are ignored.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;

import com.pelbetia.flavor.tables.BouquetAssociationTable;

public class TableRetrieval extends ListenerRetrieval implements
        SIRequestHandler {

    private BouquetAssociationTable table = null;
    private SIIterator cachedIterator = null;

    public TableRetrieval(SIDatabaseImpl database,
            SIRetrievalListener listener,
            BouquetAssociationTable bouquetAssociationTable, Object userData,
            short[] tags) {
        // transportStreams is read before the table is stored, so a null table throws
        // NullPointerException here.
        super(database, listener, bouquetAssociationTable.transportStreams,
                userData, tags);
        table = bouquetAssociationTable;
    }

    public boolean isRetrievalComplete() {
        return table != null;
    }

    /**
     * Nothing to do, because the data was supplied up front.
     */
    public void postRetrievalEvent(SIRetrievalEvent retrievalEvent) {
    }

    public SIIterator createIterator() {
        // A stored iterator is returned in preference to rebuilding the list.
        if (cachedIterator != null) {
            return cachedIterator;
        }
        if (table == null) {
            return null;
        }

        SIEventList list = new SIEventList();
        // index is the count of parsed entries, and a stream is kept only when its descriptors
        // match the tags and containsTable accepts it.
        for (int i = 0; i < table.index; i++) {
            if (matchTags(tags, table.transportStreams[i].descriptors)
                    && containsTable(table.transportStreams[i])) {
                list.add(new BouquetTransportStream(siDatabase, table,
                        table.transportStreams[i]));
            }
        }

        return list;

    }

}
