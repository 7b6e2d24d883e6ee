/*
 * Wraps a parsed program map table together with the network and transport stream ids it came
 * from, exposing them as a PMTService. The service id and PCR PID are read directly from the table
 * on each call. Elementary-stream requests are handed to a PmtRetrieval built on this same table
 * and queued on the shared request helper.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.PMTService;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.ProgramMapTable;

public class PmtInformation extends SIInformationBase implements PMTService
{
    /**
     * Read directly by PmtRetrieval through pmtInfo.pmt when it matches a service id.
     */
    protected ProgramMapTable pmt = null;
    
    private int originalNetworkId;
    private int transportStreamId;
    
    protected PmtInformation(SIDatabaseImpl db, int originalNetworkId, int transportStreamId, ProgramMapTable pmt)
    {
        // pmt must be non-null, because its descriptors are read here.
        super(db, pmt.descriptors);
        
        this.originalNetworkId  = originalNetworkId;
        this.transportStreamId  = transportStreamId;
        this.pmt                = pmt;
    }
    
    /**
     * Builds the locator from the stored ids and the table's service id. If the SBTVDLocator
     * constructor throws, the error is only logged and null is returned.
     */
    public SBTVDLocator getARIBLocator()
    {
        SBTVDLocator locator = null;
        
        try
        {
            locator = new SBTVDLocator("dtv", originalNetworkId, transportStreamId, pmt.serviceId);
        }
        catch (Exception e1)
        {
            Log.debug(e1.getMessage());
            Log.trace(e1);
        }
        
        return locator;
    }
    
    public int getOriginalNetworkID()
    {
        return originalNetworkId; 
    }
    
    public int getPcrPid()
    {
        return pmt.pcrPid; 
    }
    
    public int getServiceID()
    {
        return pmt.serviceId; 
    }
    
    public int getTransportStreamID()
    {
        return transportStreamId;
    }
    
    /**
     * Validation happens before anything is queued. The retrieval built from a table always
     * fetches every component, subject to the descriptor tags. The result is null when the helper
     * cannot attach a request to the handler.
     */
    public SIRequest retrievePMTElementaryStreams(short searchMode, Object userData, SIRetrievalListener listener, short[] descriptorTags) throws SIIllegalArgumentException
    {
        SIDatabaseImpl.checkRequest( searchMode, listener);
        
        PmtRetrieval retrieval = new PmtRetrieval(database, listener , this.pmt, descriptorTags, userData);
        
        return SIRequestHelper.getInstance().submit( retrieval );
    }
}
