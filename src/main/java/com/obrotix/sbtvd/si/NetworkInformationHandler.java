package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.pelbetia.astro.INetworkDataPtr;
import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.ISIBasePtr;
import com.pelbetia.astro.NetworkDataVector;
import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.NetworkInformationTable;
import com.pelbetia.flavor.tables.SectionHeader;

/**
 * Entry point to network-related information that's part of SI tables.
 *
 * Methods in this class should be used to retrieve information
 * to the Network Information Table as well as other relevant information
 * related to media content.
 */
public class NetworkInformationHandler extends SIInformationHandler {
    /**
     * -1 means any network, -2 the current network, and any other value an exact network id.
     */
    private int networkId = 0;

    /** Retrieval constant */
    private static final int DEFAULT_TIMEOUT = 3;

    /**
     * SINetwork primarily retrieves the Network Information Table.
     *
     * @param networkId -1 and -2 are reserved
     * for any network and the current network, respectively.
     * @param tags an array of 0xffff denotes that no tags are present, to avoid
     * searching for tags at all. Any other value will force the tag to be found.
     * @param source typically a SIManager instance.
     */
    public NetworkInformationHandler(SIDatabaseImpl database,
                                     SIRetrievalListener listener,
                                     int networkId,
                                     short[] tags,
                                     Object source) {
        // A positive network id gets a 3-second timeout; -1 and -2 wait without one.
        super(database, listener, 0x0010, 0x0040, networkId > 0 ? DEFAULT_TIMEOUT : -1, tags, source);
        this.networkId = networkId;

        Log.info(this + " : this.networkId=" + networkId);
        // The actual-network NIT (0x40) is filtered for data. Unless the current network is
        // requested, the other-network NIT (0x41) is also registered, without a data filter and
        // with a timeout.
        addDependencyWithTimeout(0x0010, 0x0040, true, networkId > 0 ? DEFAULT_TIMEOUT : -1);

        // add other network
        if (this.networkId != -2)
            addDependencyWithTimeout(0x0010, 0x0041, false, DEFAULT_TIMEOUT);
        Log.info("Network Handler Created!");
    }


    // Public instance methods
    // -----------------------------------------------------------------------

    /** Builds an iterator over the cached networks */
    public SIIterator createIterator() {
        SIEventList result = new SIEventList();
        SectionHeader[] entries;

        // For the current network (-2), only the actual-network table is read.
        if (this.networkId != -2) {
            // include all sections, both current and others
            entries = getTables( 0x0010, 0x0041);
            if (entries != null) {
                Log.info("othr size = " + entries.length);
            }
            addNetworks(entries, result);
        }
        entries = getTables(0x0010, 0x0040);
        if (entries != null) {
            Log.info("curr size = " + entries.length);
        }
        addNetworks(entries, result);
        Log.info("result built.");
        // Null when no network was built, which fireEvent reports as not found.
        if (result.isEmpty())
            return null;
        else
            return (SIIterator) result;
    }

    public boolean isReady() {
    	Log.info("ready.");
        // Always ready; completion is decided by updateCompletion.
        return true;
    }

    public boolean isEligible(SectionHeader section) {
    	Log.info("isEligible...");
    	if ((section == null) || (! (section instanceof NetworkInformationTable))) {
    		return false;
    	} else {
    		Log.info(this + " this.networkId " + networkId);
    		NetworkInformationTable nit = (NetworkInformationTable) section;
    		// -1 and -2 accept any network id here. addNetworks narrows -2 to the actual-network
    		// table.
    		if ((this.networkId != -2) && (this.networkId != -1)) {
    			Log.info("rcvd: " + nit.networkId + " xpct: " + this.networkId);
    			if ((nit.networkId != this.networkId)) {
    				Log.info("isEligible=false");
    				return false;
    			}
    		}        
    		Log.info("isEligible=true");
    		return true;
    	}
    }

    /**
     * Adds the networks found in the given sections.
     *
     * @param entries
     * @param into
     */
    private void addNetworks(SectionHeader[] entries, SIEventList into) {
        NetworkInformationTable nit;

        if ((entries == null) || (into == null))
            return;
        if (entries.length > 1)
        	Log.info("***** composed NIT!");
        for (int k = 0; k < entries.length; k++) {
            if (! (entries[k] instanceof NetworkInformationTable))
                continue;
            nit = (NetworkInformationTable) entries[k];
            // -1 takes every NIT, -2 only table 0x40, and otherwise the network id must match
            // exactly.
            if ((this.networkId == -1)
                                || ((this.networkId == -2) && (entries[k].tableId == 0x0040))
                                || (this.networkId == nit.networkId)) {
                NetworkImpl tmpHolder = null;
                ISIBasePtr base = ISIBase.getInstance();
                NetworkDataVector vector = new NetworkDataVector();
                // The network object comes from ISIBase, matched by network id. When none matches,
                // the NIT entry is logged and skipped.
                base.retrieveNetworks(vector);
                if (vector.size() > 0) {
                    for (int i = 0; i < vector.size(); i++) {
                        INetworkDataPtr np = vector.get(i);
                        if (np.isNull())
                            continue;

                        if (np.getNetworkId() == nit.networkId) {
                        	tmpHolder = new NetworkImpl(database, np, nit);
                        	break;
                        }
                    }
                }
                if (tmpHolder != null) {
                    into.add(tmpHolder);
                } else {
                	Log.error("Could not create SINetwork!!");
                }
            }
        }
    }
}
