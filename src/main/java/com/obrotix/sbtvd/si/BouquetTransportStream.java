/*
 * Wraps one transport stream entry of a bouquet association table. The base class supplies the
 * ids, locator and descriptors from the stream info, and this class adds only the bouquet id.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SITransportStreamBAT;

import com.pelbetia.flavor.tables.BouquetAssociationTable;
import com.pelbetia.flavor.tables.TransportStreamInfo;

public class BouquetTransportStream extends SITransportStreamBase implements SITransportStreamBAT {
    private BouquetAssociationTable bouquet = null;

    public BouquetTransportStream(SIDatabaseImpl database, BouquetAssociationTable bouquet,
            TransportStreamInfo tsInfo) {
        super(database, tsInfo);
        this.bouquet = bouquet;
    }

    /* (non-Javadoc)
     * @see br.org.sbtvd.si.SITransportStreamBAT#getBouquetID()
     */
    public int getBouquetID() {
        // The id is read from the table given to the constructor, so a null table there makes this
        // call throw.
        return bouquet.bouquetId;
    }
}
