/*
 * Common base for SI transport stream objects built from one TransportStreamInfo entry, which
 * supplies the network and stream ids and the descriptors handed to SIInformationBase.
 * getARIBLocator turns the two ids into a dtv locator. retrieveSIServices checks the request and
 * reads the service ids from the TS information descriptor through getServiceIds. Only when that
 * list is not empty does it submit a ServiceInformationHandler for this network and stream to the
 * shared SIRequestHelper.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SITransportStream;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.TransportStreamInfo;

import java.util.ArrayList;

public abstract class SITransportStreamBase extends SIInformationBase implements SITransportStream {
    /**
     * Package-visible source of the ids and descriptors, set once by the constructor.
     */
    TransportStreamInfo tsInfo = null;

    protected SITransportStreamBase(SIDatabaseImpl database, TransportStreamInfo tsInfo) {
        // tsInfo must not be null, since its descriptors are read here.
        super(database, tsInfo.descriptors);
        this.tsInfo = tsInfo;
    }

    /* (non-Javadoc)
     * @see br.org.sbtvd.si.SITransportStream#getARIBLocator()
     */
    public SBTVDLocator getARIBLocator() {
        SBTVDLocator retLoc = null;
        // Any exception from the locator constructor is swallowed, and the caller then gets null.
        try {
            retLoc = new SBTVDLocator("dtv",
                tsInfo.originalNetworkId,
                tsInfo.transportStreamId);
        } catch (Exception e) {}
        return retLoc;
    }

    /* (non-Javadoc)
     * @see br.org.sbtvd.si.SITransportStream#getOriginalNetworkID()
     */
    public int getOriginalNetworkID() {
        return tsInfo.originalNetworkId;
    }

    /* (non-Javadoc)
     * @see br.org.sbtvd.si.SITransportStream#getTransportStreamID()
     */
    public int getTransportStreamID() {
        return tsInfo.transportStreamId;
    }

    /* (non-Javadoc)
     * @see br.org.sbtvd.si.SITransportStream#retrieveSIServices(short, java.lang.Object, br.org.sbtvd.si.SIRetrievalListener, short[])
     */
    public SIRequest retrieveSIServices(short priority, Object requester, SIRetrievalListener listener, short[] tags)
    throws SIIllegalArgumentException {
        // Priority and listener are checked before any descriptor is parsed.
        SIDatabaseImpl.checkRequest(priority, listener);
        int originalNetworkID = getOriginalNetworkID();
        int transportStreamID = getTransportStreamID();
        ArrayList ts_services = getServiceIds();
        Log.info ("onid = " + originalNetworkID + " tsid = " + transportStreamID);

        // With no listed services no handler is submitted, and the caller gets null instead of a
        // request.
        if (ts_services.isEmpty()) {
            Log.debug("TSInfo doesn't have service information! This shouldn't happen. Please report.");
            return null;
        }
        // The handler gets -1 in the service position and the caller's tags; the parsed ids serve
        // only for the empty check.
        SIRequest request = SIRequestHelper.getInstance().submit(new ServiceInformationHandler(database, listener, originalNetworkID, transportStreamID, -1, tags, requester));  
        return request;
    }

    /**
     * Byte 1 of the TS information content holds the name length in its top six bits and the type
     * count in its low two. Each type then has a type byte, a service count and two bytes per
     * service id. A missing descriptor or one under two bytes gives an empty list.
     */
    protected ArrayList getServiceIds() {
        // TS information descriptor (tag 0xCD)
        Descriptor tsInformation = findDescriptor((short) 205);
        byte[] desc_content = (tsInformation == null) ? null : tsInformation.getContent();
        ArrayList ts_services = new ArrayList();
        if (desc_content == null || desc_content.length < 2) {
            Log.debug("TS information descriptor too short: " + (desc_content == null ? 0 : desc_content.length));
            return ts_services;
        }
        // E.g. byte 1 = 0x1A gives 0x1A >> 2 = 6 name bytes and 0x1A & 3 = 2 types.
        int ts_names_len = (desc_content[1] & 0xFF) >> 2;
        int ts_type_count = desc_content[1] & 0x3;
        Log.info ("nameLen = " + ts_names_len + " typecnt = " + ts_type_count);

        // index points one before the current type's block, so index+1 is its type byte and
        // index+2 its count. With 6 name bytes index is 7 and the first type byte is at 8.
        int index = 2 + ts_names_len - 1;
        for (int i = 0; i < ts_type_count; i++)
        {
            // The count byte at index+2 must exist, or parsing stops without reading the remaining
            // types.
            if (index + 2 >= desc_content.length) {
                Log.debug("TS information descriptor truncated at type " + i);
                break;
            }
            Log.info("Transmission type info : " + desc_content[index + 1]);
            byte ts_service_count = desc_content[index + 2];
            int j = 0;
            // Each service_id takes two bytes. Reading also stops at the end of the array, so j
            // may be less than the stated count.
            for (; j < ts_service_count && index + 4 + 2 * j < desc_content.length; j++)
            {
                int sid = ((desc_content[index + 3 + 2 * j] & 0xFF) << 8) | (desc_content[index + 4 + 2 * j] & 0xFF);
                Log.info("Adding ts_service: " + sid);
                ts_services.add(new Integer(sid));
            }
            // Skips the type and count bytes and the ids actually read. With 3 ids index grows by
            // 8, and index+1 is then the next type byte.
            index += 1 + 1 + 2 * j;
        }
        return ts_services;
    }
}
