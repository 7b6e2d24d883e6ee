package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.pelbetia.astro.ISIBase;
import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.SectionHeader;
import com.pelbetia.flavor.tables.ServiceDescriptionTable;
import com.pelbetia.flavor.tables.ServiceEntry;

/**
 * Entry point to service information
 *
 * Methods in this class should be used to retrieve information
 * to the Service Description Table as well as other relevant information
 * related to media content and its locatable components.
 */
public class ServiceInformationHandler extends SIInformationHandler {
    /** Retrieval constant */
    private static final int DEFAULT_TIMEOUT = 3;
    /**
     * requestedTransportStreamId holds the requested stream id, with -2 replaced by the current stream. -1
     * means any stream.
     */
    private int originalNetworkId = 0, requestedTransportStreamId = 0, serviceId = 0;
    /**
     * Stays false in this class, so isEligible skips the original network and transport stream
     * checks.
     */
    private boolean strictMatch = false;

    /**
     * ServiceInformartion primarily retrieves the Service Description Table.
     *
     * @param originalNetworkId
     * @param transportStreamId
     * @param serviceId
     * @param tags an array of 0xffff denotes that no tags are present, to avoid
     * searching for tags at all. Any other value will force the tag to be found.
     * @param source typically a SIManager instance.
     *
     */
    public ServiceInformationHandler(SIDatabaseImpl database,
                                     SIRetrievalListener listener,
                                     int originalNetworkId,
                                     int transportStreamId,
                                     int serviceId,
                                     short[] tags,
                                     Object source) {

        // The timeout given here differs from the one at the end: there a service id of 0 waits
        // without a timeout.
        super(database,
              listener,
              0x0011,
              0x0042,
              serviceId >= 0 ? DEFAULT_TIMEOUT : -1,
              tags,
              source);
        int tsId, svcId;

        // Current stream and service ids replace -2 ("current") requests below.
        tsId = database.getTransportStreamId();
        svcId = database.getServiceId();

        this.originalNetworkId = originalNetworkId;
        this.requestedTransportStreamId = transportStreamId;
        this.serviceId = serviceId;

        // If we're explicitely looking for "anything",
        // use current Service information... (although originalNetworkId
        // can be changed, this is likely to mean the current one).
        if (transportStreamId == -2)
            this.requestedTransportStreamId = tsId;
        if (this.requestedTransportStreamId != tsId) {
            // strict matching stays disabled
        }

        // If we're looking for any service, actually
        // put current ServiceID onto the serviceID field,
        // so we have an index when searching...
        if (serviceId == -2)
            this.serviceId = svcId;

        // Registers the actual-stream SDT (0x42) with a data filter; positive service ids time out
        // after 3 s.
        this.addDependencyWithTimeout(0x0011, 0x0042, true, serviceId > 0 ? DEFAULT_TIMEOUT : -1);
    }

    /**
     * similar to the above, but instead a SBTVDLocator is created.
     * @param locator the constructor locator.
     * @param tags an array of 0xffff denotes that no tags are present, to avoid
     * searching for tags at all. Any other value will force the tag to be found.
     * @param source typically a SIManager instance.
     */
    public ServiceInformationHandler(SIDatabaseImpl database,
                                     SIRetrievalListener listener,
                                     SBTVDLocator locator,
                                     short[] tags,
                                     Object source) {
        // Locator values pass through unchanged, so the -1 and -2 conventions apply to them too.
        this(database,
             listener,
             locator.getOriginalNetworkId(),
             locator.getTransportStreamId(),
             locator.getServiceId(),
             tags,
             source);
    }


    public void finalize() {
        // Only logs collection; it does no cleanup.
        Log.debug("Collecting me as garbage! " + this);
    }

    /** given the currently collected cache data, creates a proper iterator */
    public SIIterator createIterator() {
        SIEventList result = new SIEventList();
        SectionHeader[] entries = getTables(0x0011, 0x0042);

        this.addServices(entries, result);

        if (result.isEmpty()) {
            return null;
        }
        return result;
    }

    /** well, we just want to know if we've got the expected section */
    public boolean isEligible(SectionHeader section) {
        ServiceDescriptionTable sdt;

        if ((section == null) || !(section instanceof ServiceDescriptionTable))
            return false;

        sdt = (ServiceDescriptionTable) section;

        Log.info("Is this SDT eligible? : " + sdt.transportStreamId);

        // compare against expectancies.............................
        if (strictMatch && (sdt.originalNetworkId != originalNetworkId)) {
            Log.info("nwId = " + originalNetworkId +
                                         ",origNwId=" +
                                         sdt.originalNetworkId);
            return false;
        }
        if (strictMatch && (requestedTransportStreamId != -1) && (requestedTransportStreamId != sdt.transportStreamId)) {
            Log.info("tsId=" + requestedTransportStreamId +
                                     ", transpStrId=" +
                                     sdt.transportStreamId);
            return false;
        }
        // -1 accepts any SDT; otherwise the section must list the requested service.
        if ((serviceId != -1) && (findService(sdt, serviceId) == null)) {
            Log.info("serviceId = " + serviceId +
                                         ", servInfo=" +
                                         findService(sdt, serviceId));
            return false;
        }
        if ((requestedTransportStreamId == -2) && (sdt.tableId == 0x0042)) {
        	Log.debug("Oh no! This Shouldn't happen.");
            if (strictMatch) return false;
        }

        Log.debug("Ok! It IS eligible..");

        return true;
    }

    public boolean isReady() {
        return true;
    }

    private ServiceEntry findService(SectionHeader section, int serviceId) {
        ServiceEntry retval = null;
        ServiceDescriptionTable sdt;
        int k = 0;

        if ((section == null) || !(section instanceof ServiceDescriptionTable))
            return null;

        sdt = (ServiceDescriptionTable) section;
        Log.info("service.length = " + sdt.services.length);
        // The scan stops at the first null entry, so later entries are not searched.
        for (;
                (k < sdt.services.length) && (sdt.services[k] != null);
                k++) {
            ServiceEntry entry = sdt.services[k];
            if (entry.serviceId == serviceId) {
                Log.info("service: " + entry.serviceId);
                retval = entry;
                break;
            }
        }
        return retval;
    }

    private void addServices(SectionHeader[] entries, SIEventList into) {
        SectionHeader curEntry;
        ServiceDescriptionTable sdt;
        int k = 0;

        if ((entries == null) || (into == null)) {
        
            return;
        }
        Log.debug("We have " + entries.length + " sections!");

        for (k = 0; k < entries.length; k++) {
            curEntry = entries[k];
            if (!(curEntry instanceof ServiceDescriptionTable))
                continue;
            sdt = (ServiceDescriptionTable) curEntry;
            // -1 accepts any stream; sections from another stream are skipped.
            if ((this.requestedTransportStreamId != -1) &&
                              (this.requestedTransportStreamId != -1) &&
                              (this.requestedTransportStreamId != sdt.transportStreamId)) {
                Log.debug("Received tsID=" + sdt.transportStreamId + ", expected=" + requestedTransportStreamId);                        
                continue;
            }
            // Stops at the first null service entry, as findService does.
            for (int j = 0; (j < sdt.services.length) && (sdt.services[j] != null); j++) {
                if ((this.serviceId != -1) &&
                                  (this.serviceId != sdt.services[j].serviceId)) {
                    Log.debug("serviceId(" + this.serviceId + ") != " +
                                                 "sdt.serviceId(" + (sdt.services[j].serviceId) + ")");                            
                    continue;
                }
                Log.debug("Adding SDT to Iterator");
               	// The service object is looked up in ISIBase by network, stream and service id,
               	// not built from the SDT entry.
               	into.add(
                            new ServiceImpl(
                                database,
                                ISIBase.getInstance().retrieveService(
                                    sdt.originalNetworkId,
                                    sdt.transportStreamId,
                                    sdt.services[j].serviceId)));
            }
        }
    }

}
