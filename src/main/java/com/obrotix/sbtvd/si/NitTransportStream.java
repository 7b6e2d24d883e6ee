/*
 * A transport stream entry from a network information table. The per-stream record goes to
 * SITransportStreamBase, and the table is kept so getNetworkID can return its network id.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SITransportStreamNIT;

import com.pelbetia.flavor.tables.NetworkInformationTable;
import com.pelbetia.flavor.tables.TransportStreamInfo;

public class NitTransportStream
    extends SITransportStreamBase
    implements SITransportStreamNIT
{

    private NetworkInformationTable transportStream = null;

    public NitTransportStream(SIDatabaseImpl database,
            NetworkInformationTable nit, TransportStreamInfo tsi) {
        super(database, tsi);

        this.transportStream = nit;
    }

    public int getNetworkID() {
        return transportStream.networkId;
    }
}
