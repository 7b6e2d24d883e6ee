package com.obrotix.sbtvd.si;

import br.org.sbtvd.net.SBTVDLocator;
import br.org.sbtvd.si.PMTService;
import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.ProgramAssociationTable;
import com.pelbetia.flavor.tables.ProgramMapTable;
import com.pelbetia.flavor.tables.SectionHeader;

/**
 * Request handler that retrieves the <code>PMTService</code> objects of a Transport Stream,
 * given a <code>SBTVDLocator</code> or a service ID on the current Transport Stream.
 *
 */
public class ServiceRetrieval extends SIInformationHandler {

	/**
	 * -1 marks a value not set. A serviceId of -1 accepts every program in the PAT.
	 */
	private int transportStreamId = -1;
	private int originalNetworkId = -1;
	private int serviceId = -1;
	
	public ServiceRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, SBTVDLocator locator, short[] appDomain, Object requestTag) {
		super(database, listener, 0, 0, -1, appDomain, requestTag);
		transportStreamId = locator.getTransportStreamId();
		originalNetworkId = locator.getOriginalNetworkId();
		serviceId = locator.getServiceId();
		// The only initial dependency is the PAT, on PID 0 with table_id 0. PMT dependencies are
		// added in isReady once the PAT is known.
		addDependencyWithTimeout(0,0,true,-1);			
	}
	
	public ServiceRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, int serviceId, short[] appDomain, Object requestTag) {
		super(database, listener, 0, 0, -1, appDomain, requestTag);
		// Network and transport stream IDs are taken from the database's current values.
		originalNetworkId = database.getCurrentNetworkId();
		transportStreamId = database.getTransportStreamId();
		this.serviceId = serviceId;
		addDependencyWithTimeout(0,0,true,-1);			
	}
	
	public boolean isEligible(SectionHeader section) {
		if (section instanceof ProgramAssociationTable) {
			Log.info("PAT : "+((ProgramAssociationTable) section).transportStreamId);
			Log.info("desired PAT : "+transportStreamId);
			// A PAT from another transport stream must not complete this request.
			if (transportStreamId != -1 && ((ProgramAssociationTable) section).transportStreamId != transportStreamId) {
				Log.warning("Inconsistent PAT received.");
				return false;
			}
		}
		
		if (section instanceof ProgramMapTable) {
			// With a service ID set, only the PMT whose program number equals it is eligible.
			if (serviceId != -1 && ((ProgramMapTable) section).programNumber != serviceId) {
				Log.info("Seeking "+serviceId+" but received "+((ProgramMapTable) section).programNumber);
				return false;
			}
		}

		return (section instanceof ProgramAssociationTable ||	section instanceof ProgramMapTable);
	}
	
	public SIIterator createIterator () {
		ProgramAssociationTable pat = (ProgramAssociationTable)getTable(0, 0, 0);

		if (pat == null) {
			return null;
		}
		
		SIEventList sl = new SIEventList();
		
		// programs may end in null entries, and iteration stops at the first one.
		for(int i = 0; i < pat.programs.length && pat.programs[i] != null; i++) {
			if (serviceId != -1 && pat.programs[i].programNumber != serviceId) {
				continue;
			}
			SectionHeader[] v = getTables(pat.programs[i].programMapPid,2);
			Log.info("v= "+v+" <= program_map="+pat.programs[i].programMapPid);
			if (v != null && v.length>0 && v[0] instanceof ProgramMapTable) {
				PMTService srv = new PmtInformation(database,originalNetworkId, transportStreamId, (ProgramMapTable)v[0]);
				Log.info("srv="+srv);
				if (serviceId!=-1 && srv.getServiceID()!=serviceId) {
					Log.debug("Wrong ServiceID in getResult. Shouldn't happen...");
				}
				else {
					sl.add(srv);
				}
			}
			else {
				// A program without a received PMT makes the whole result null, not partial.
				return null;
			}
		}
		
		// An empty list is returned as null.
		return (sl.isEmpty() ? null : sl);
	}
	
	/**
	 * Invoked by <code>SIInformationHandler</code>, it checks whether this <code>SIRequest</code>
	 * has all the data it needs to fulfill itself and send an <code>SIRequestSuccessfulEvent</code>.
	 */
	public boolean isReady() {
		// The && means requestPmts runs only after the PAT is complete, which it needs because it
		// reads the PAT.
		if (requestPat() && requestPmts()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Checks whether the PAT has been completely received.
	 * 
	 * @return <code>true</code> if present, <code>false</code> otherwise.
	 */
	private boolean requestPat() {
		if (isTableComplete(0,0)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Requires a dependency for the PMT of every program listed in the PAT that is asked for.
	 * 
	 * @return <code>true</code> once all those PMTs are complete.
	 */
	private boolean requestPmts() {
		ProgramAssociationTable pat = (ProgramAssociationTable)getTable(0, 0, 0);
		boolean complete = true;
		for(int i = 0; i < pat.programs.length && pat.programs[i] != null ; i++) {
			if (serviceId != -1 && pat.programs[i].programNumber != serviceId) {
				continue;
			}
			Log.info("Requesting PMTService "+pat.programs[i].programMapPid);
			// Table_id 2 is the PMT, requested on the PID the PAT lists for each program.
			if (!requireDependency(pat.programs[i].programMapPid,2,true)) {
				complete = false;
			}
		}
		return complete;
	}
}
