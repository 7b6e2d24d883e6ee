/*
 * Wraps a parsed bouquet association table as an SIBouquet. The ID comes straight from the table,
 * the name from one of its descriptors, and service locators are built by walking its transport
 * stream entries. retrieveSIBouquetTransportStreams submits a TableRetrieval for the same table to
 * the shared request helper.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.Descriptor;
import br.org.sbtvd.si.SIBouquet;
import br.org.sbtvd.si.SIIllegalArgumentException;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalListener;

import com.pelbetia.flavor.tables.BouquetAssociationTable;
import com.pelbetia.flavor.tables.TransportStreamInfo;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Implementation of <code>SIBouquet</code>.
 */
public class BouquetImpl extends SIInformationBase implements SIBouquet {

	private BouquetAssociationTable bouquetTable = null;
	
	public BouquetImpl(SIDatabaseImpl database, BouquetAssociationTable bouquetTable) {
		// The table's descriptors go to the base class, where getName later searches them through
		// findDescriptor.
		super(database,bouquetTable.descriptors);
		this.bouquetTable = bouquetTable;
	}

	/* (non-Javadoc)
	 * @see br.org.sbtvd.si.SIBouquet#getBouquetID()
	 */
	public int getBouquetID() {
		return (bouquetTable.bouquetId);
	}

	/* (non-Javadoc)
	 * @see br.org.sbtvd.si.SIBouquet#getName()
	 */
	public String getName() {
		// Looks up the descriptor with tag 71 and turns its content bytes into the name using the
		// platform default charset.
		Descriptor e = findDescriptor((short) 71);
		return new String(e.getContent());
	}

	/* (non-Javadoc)
	 * @see br.org.sbtvd.si.SIBouquet#getSIServiceLocators()
	 */
	public SBTVDLocator[] getSIServiceLocators() {
		
		if (bouquetTable == null) return null;	

		ArrayList sl = new ArrayList();
		
		// index is the count of parsed transport stream entries.
		for(int i = 0; i < bouquetTable.index; i++) {
			TransportStreamInfo ts = bouquetTable.transportStreams[i];
			// Each entry is wrapped so its network ID, stream ID and listed service IDs can be
			// read.
			BouquetTransportStream bts = new BouquetTransportStream(database,bouquetTable,ts);
			int originalNetworkId = bts.getOriginalNetworkID();
			int transportStreamId = bts.getTransportStreamID();			
			
			Iterator it = bts.getServiceIds().iterator();
			while(it.hasNext()) {
				// Service IDs come out of the collection as Integer objects and are unboxed here.
				int sid = ((Integer) it.next()).intValue();
				try {
					// A locator that fails to build is skipped silently and the rest are still
					// returned, ordered by stream and then by service.
					SBTVDLocator sloc = new SBTVDLocator("dtv",originalNetworkId, transportStreamId, sid);					
					sl.add(sloc);			
				} catch (Exception e) {}
			}
		}
		
		SBTVDLocator[] sstc = null;
		
		if (sl != null) {
			sstc = (SBTVDLocator[]) sl.toArray(new SBTVDLocator[sl.size()]);
		}
		
		return (sstc);
	}

	/* (non-Javadoc)
	 * @see br.org.sbtvd.si.SIBouquet#retrieveSIBouquetTransportStreams(short, java.lang.Object, br.org.sbtvd.si.SIRetrievalListener, short[])
	 */
	public SIRequest retrieveSIBouquetTransportStreams(short timeout, Object requestTag, SIRetrievalListener listener, short []appDomain) throws SIIllegalArgumentException {
		// checkRequest runs before submission, so if it throws, no request is created.
		SIDatabaseImpl.checkRequest(timeout, listener);
		SIRequest request = SIRequestHelper.getInstance().
			submit(new TableRetrieval(database, listener, bouquetTable, requestTag, appDomain));
		return request;		
	}
}
