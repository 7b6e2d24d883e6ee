/*
 * Presents one elementary stream record of a program map table as a PMTElementaryStream. The
 * constructor reads the network and transport stream ids once from the tuner's current transport
 * stream, so the getters and the locator keep reporting the stream that was tuned at that moment.
 * The service id is read from the table on each call. The record's descriptors go to
 * SIInformationBase, where getComponentTag looks them up.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.PMTElementaryStream;

import com.sun.dtv.transport.TransportStream;
import com.pelbetia.dtv.transport.TransportStreamWrapper;
import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.ElementaryStreamRecord;
import com.pelbetia.flavor.tables.ProgramMapTable;

public class ElementaryStreamInformation
    extends SIInformationBase
    implements PMTElementaryStream
{

    private ProgramMapTable service = null;
    private ElementaryStreamRecord elementaryStream = null;
    private int networkId;
    private int transportStreamId;

    public ElementaryStreamInformation(SIDatabaseImpl database,
            ProgramMapTable service, ElementaryStreamRecord esr) {
        super(database, esr.descriptors);

        TransportStream ts = database.tuner.getCurrentTransportStream();
        // The cast requires the current stream to be a TransportStreamWrapper; the network id is
        // read from its native stream.
        networkId =
            ((TransportStreamWrapper) ts).getNativeStream().getNetworkId();
        transportStreamId = ts.getId();
        this.service = service;

        this.elementaryStream = esr;
    }

    public SBTVDLocator getARIBLocator() {
        SBTVDLocator rv = null;
        try {
            rv = new SBTVDLocator("dtv", networkId, transportStreamId,
                                 service.serviceId);
        } catch (Exception e) {
            Log.error("Error instantiating PMTElementaryStreamHandler",
                        e.getMessage());
            Log.trace(e);
        }
        return rv;
    }

    public int getComponentTag() {
        Descriptor local = findDescriptor((short) 82);

        // Without a tag-82 descriptor the result is 255. Otherwise it is the first content byte,
        // read unsigned as 0..255.
        if (local == null) {

            return 255;
        }

        return local.getContent()[0] & 0xFF;

    }

    public short getElementaryPID() {
        return (short) ((elementaryStream != null) ? elementaryStream.elementaryPid
                : -1);
    }

    public int getOriginalNetworkID() {
        return networkId;
    }

    public int getServiceID() {
        return service.serviceId;
    }

    public byte getStreamType() {
        // The 255 fallback becomes -1 once cast to byte.
        return (byte) ((elementaryStream != null) ? elementaryStream.streamType
                : 255);
    }

    public int getTransportStreamID() {
        return transportStreamId;
    }
}
