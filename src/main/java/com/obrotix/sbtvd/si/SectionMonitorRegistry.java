/*
 * Keeps application SI monitors grouped by a table-type byte and turns matching broadcast sections
 * into monitoring events. addMonitor and removeMonitor keep one Vector of keys per type in a
 * Hashtable. They open the section filters for a type when its first key arrives and close them
 * when its last key leaves. When the sections cache reports a section through
 * sectionsCacheMonitoredSectionChanged, processSection picks the table kind from PID and table_id,
 * parses it and walks the keys of the matching type. Each key whose identifiers match gets an
 * SIMonitoringEvent built from its own fields, handed to the database for delivery.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIMonitoringEvent;
import br.org.sbtvd.si.SIMonitoringListener;

import com.pelbetia.astro.BaseSectionPtr;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.SectionsCache;
import com.pelbetia.astro.SectionsCacheFilterEvent;
import com.pelbetia.astro.SectionsCacheFilterListener;
import com.pelbetia.astro.SectionsCacheFilterListenerPtr;
import com.fendavel.util.Log;
import com.pelbetia.dtv.transport.TransportStreamWrapper;
import com.zenvarix.flavor.BitStream;
import com.pelbetia.flavor.tables.BouquetAssociationTable;
import com.pelbetia.flavor.tables.BroadcasterInfoTable;
import com.pelbetia.flavor.tables.EventInformationTable;
import com.pelbetia.flavor.tables.NetworkInformationTable;
import com.pelbetia.flavor.tables.ProgramMapTable;
import com.pelbetia.flavor.tables.ServiceDescriptionTable;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>SectionMonitorRegistry</code> is a registry table for SI monitors registered by
 * SI applications.
 * <br><br>
 * Whenever an application registers a monitor, this object remembers it. Then, whenever
 * a filtered section is received by the SectionCache, this object is notified and it
 * notifies the appropriate listeners to trigger the monitoring events.
 */
public class SectionMonitorRegistry extends SectionsCacheFilterListener {
	
	/**
	 * Maps the table-type Byte of a key to the Vector of SIMonitorKey registered for it; a present
	 * entry always holds at least one key, because removeMonitor drops the entry once its Vector
	 * empties.
	 */
	private Hashtable listenersByKey;
	private SIDatabaseImpl database;
	/**
	 * Handle wrapping this registry; the same one is passed to every addFilter and removeFilter
	 * call on the sections cache.
	 */
	private SectionsCacheFilterListenerPtr listenerPtr = null;
	
	protected SectionMonitorRegistry(SIDatabaseImpl database) {
		listenersByKey = new Hashtable();
		listenerPtr = SectionsCacheFilterListenerPtr.create_ptr_with_null_deleter(this);
		this.database = database;
		Log.debug("object created");
	}
	
	/**
	 * Adds a monitor to this registry, according to the data encapsulated inside
	 * <code>key</code>.
	 * 
	 * @param key
	 * @return <code>true</code> if DatabaseMonitor was added, <code>false</code> otherwise.
	 */
	public boolean addMonitor(SIMonitorKey key) {
		if (listenersByKey == null) 	{
			Log.error("Listener table not present");
			return false;
		}
		if (key == null || key.listener == null) {
			Log.debug("Invalid argument");
			return false;
		}
		
		// key.tableId is used as the Hashtable key as it stands; iteratorFor later looks it up
		// with a new Byte, so both must be equal Byte values.
		Vector monitorList = (Vector)listenersByKey.get(key.tableId);
		if (monitorList == null) {
			if (listenersByKey.containsKey(key.tableId)) {
				Log.warning("Inconsistent table");
			}
			monitorList = new Vector();
			
			listenersByKey.put(key.tableId, monitorList);
			
			// Filters are opened once per type, only when its first monitor is registered; later
			// monitors of that type reuse them.
			addFilter(key.tableId);
		}
		
		// A duplicate, judged by SIMonitorKey.equals, is not stored again, yet the call still
		// returns true.
		if (!monitorList.contains(key)) {
			monitorList.add(key);
		}
		
		Log.debug("monitor successfully added");
		return true;
	}

	/**
	 * Removes a monitor from this registry, according to the data encapsulated inside
	 * <code>key</code>.
	 * 
	 * @param key
	 * @return <code>true</code> if DatabaseMonitor was removed, <code>false</code> 
	 * otherwise.
	 */
	public boolean removeMonitor(SIMonitorKey key) {
		Log.debug("Removing monitor...");
		if (listenersByKey == null || !listenersByKey.containsKey(key.tableId)) {
			Log.debug("could not remove monitor..");
			return false;
		}

		Vector monitorList = (Vector)listenersByKey.get(key.tableId);
		if ((monitorList == null) || (!monitorList.contains(key))) {
			Log.debug("could not remove monitor..");
			return false;
		}

		// When the last monitor of a type leaves, its filters are closed and its entry dropped, so
		// a later addMonitor opens them again.
		monitorList.remove(key);
		if (monitorList.isEmpty()) {
			removeFilter(key.tableId);
			listenersByKey.remove(key.tableId);
		} 
		
		Log.debug("monitor removed");
		return true;
	}
	
	public void sectionsCacheMonitoredSectionChanged(SectionsCacheFilterEvent event) {
		Log.debug("section received");
		if (event != null) {
			processSection(event.getSection());
		}
	}
	

	public void processSection(BaseSectionPtr sectionPtr) {
		// A null section pointer or one without a buffer is ignored.
		if ((sectionPtr.isNull()) || (sectionPtr.getSectionBuffer() == null)) {
			Log.debug("Invalid argument : " + sectionPtr.isNull());
			return;
		} 
		
		byte[] buf = sectionPtr.getSectionBuffer();
		int pid = sectionPtr.getPID();

		// table_id is the first byte of the section, read as a signed Java byte, so values of 0x80
		// and above come out negative.
		byte tableId = buf[0];
		
		// Any parse or listener failure is logged and the rest of the section is dropped; keys
		// after the failing one are not notified.
		try {
			BitStream bs = new BitStream(buf,buf.length);
			
			// PMT is matched on table_id alone, whatever its PID, in line with the type-4 filter
			// row whose first value is -1 where the other rows carry the PID.
			if (tableId == 2) { // pmt
				Log.debug("PMT");
				ProgramMapTable pmt = new ProgramMapTable();
				pmt.parse(bs);
				Iterator it = iteratorFor((byte) 4);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 
					// A PMT monitor matches when program_number equals key.lastSectionNumber.
					if (pmt.programNumber == key.lastSectionNumber) {
						notifyMonitor(key.listener,key);
					}
				}
			} else if ((pid == 16) && (tableId == 0x40 || tableId == 0x41)) { // nit
				Log.debug("NIT");
				NetworkInformationTable nit = new NetworkInformationTable();
				nit.parse(bs);
				Iterator it = iteratorFor((byte) 1);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 
					// A NIT monitor matches when network_id equals key.serviceId.
					if (nit.networkId == key.serviceId) {
						notifyMonitor(key.listener,key);
					}
				}
			} else if ((pid == 17) && (tableId == 0x42 || tableId == 0x46)) { // sdt
				Log.debug("SDT");
				ServiceDescriptionTable sdt = new ServiceDescriptionTable();
				sdt.parse(bs);
				Iterator it = iteratorFor((byte) 3);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 
					// The key holds the original network id in sectionNumber and the transport
					// stream id in originalNetworkId (see SIDatabaseImpl).
					if ((sdt.originalNetworkId == key.sectionNumber) &&
					    (sdt.transportStreamId == key.originalNetworkId)) {
						notifyMonitor(key.listener,key);
					}
				}
			} else if ((pid == 17) && (tableId == 0x4A)) { // bat
				Log.debug("BAT");
				BouquetAssociationTable bat = new BouquetAssociationTable();
				bat.parse(bs);
				Iterator it = iteratorFor((byte) 2);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 
					// A BAT monitor matches when bouquet_id equals key.versionNumber.
					if (bat.bouquetId == key.versionNumber) {
						notifyMonitor(key.listener,key);
					}
				}
			} else if ((pid == 18) && ((tableId == 0x4e) || (tableId == 0x4f))) { // eit_pf
				Log.debug("EIT PF");
				EventInformationTable eit = new EventInformationTable();
				eit.parse(bs);
				Iterator it = iteratorFor((byte) 5);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 
					// The key holds original network, transport stream and service ids in
					// sectionNumber, originalNetworkId and lastSectionNumber.
					if (eit.originalNetworkId == key.sectionNumber && 
							eit.transportStreamId == key.originalNetworkId && 
							eit.serviceId == key.lastSectionNumber)
					{
						notifyMonitor(key.listener,key);
					}
				}
			} else if ((pid == 18) && ((tableId >= 0x50) && (tableId <= 0x6f))) { // eit_sched
				Log.debug("EIT SCHED");
				EventInformationTable eit = new EventInformationTable();
				eit.parse(bs);
				Iterator it = iteratorFor((byte) 6);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 
					// Matching uses the same three key fields as the present/following branch.
					if (eit.originalNetworkId == key.sectionNumber && 
							eit.transportStreamId == key.originalNetworkId && 
							eit.serviceId == key.lastSectionNumber)
					{
						notifyMonitor(key.listener,key);
					}
				}
			} else if ((pid == 36) && ((tableId & 0xFF) == 0xC4)) { // bit
				Log.debug("BIT");
				BroadcasterInfoTable bit = new BroadcasterInfoTable();
				bit.parse(bs);
				Iterator it = iteratorFor((byte) 7);
				while (it.hasNext()) {
					SIMonitorKey key = (SIMonitorKey) it.next();	 					
					int idx = 0;
					// Broadcaster entries are scanned up to the array end or the first null slot,
					// matching broadcaster_id against key.transportStreamId; the break notifies
					// each key at most once per section even if several entries share the ID.
					while (idx < bit.broadcasters.length && bit.broadcasters[idx] != null) {
						if (bit.broadcasters[idx].broadcasterId == key.transportStreamId) {
							notifyMonitor(key.listener,key);
							break;
						}
						idx++;
					}
				}
			} else {
				Log.debug("Unknown! :-(");
			}					
		} catch (Exception e) {
			Log.trace(e);
			Log.debug(e.getMessage());
			return;
		}
	}
	
	/**
	 * Copies every field of the key into the event, so listeners see the key's own values rather
	 * than data read from the section, then hands delivery to the database.
	 */
	private void notifyMonitor(SIMonitoringListener listener,SIMonitorKey key) {
		SIMonitoringEvent event = new SIMonitoringEvent
												(database,
												 key.tableId,
												 key.serviceId,
												 key.versionNumber,
												 key.sectionNumber,
												 key.originalNetworkId,
												 key.transportStreamId,
												 key.lastSectionNumber,
												 key.startTime,
												 key.endTime);
		
		database.notifyEvent(listener,event);
		Log.debug("event will (hopefully) be notified");
	}
	
	/**
	 * Iterates over nothing when no monitor of this type is registered.
	 */
	private Iterator iteratorFor(byte tid) {
		// Returns a live iterator over the stored Vector, not over a copy.
		Vector listeners = (Vector)listenersByKey.get(new Byte(tid));
		if (listeners==null) return new Vector().iterator();
		return listeners.iterator();
	}
	
	/**
	 * Maps a monitor type to rows of two values handed to the sections cache, one filter per row:
	 * the first value lines up with the PID checked in processSection and the second with the
	 * table_id. For example, type 3 yields two rows, PID 0x11 with table_ids 0x42 and 0x46,
	 * matching the SDT branch. Types 1, 6 and 7 carry -1 as the second value and type 4 as the
	 * first; any other type gives null.
	 */
	private static long[][] getFilterIds(byte type) {
		long[][] ids = null;
		switch (type) {
			case 1:
				ids = new long[1][2];
				ids[0][0] = 0x10; ids[0][1] = -1;
				break;
			case 2:
				ids = new long[1][2];
				ids[0][0] = 0x11; ids[0][1] = 0x4A;
				break;			
			case 3:
				ids = new long[2][2];
				ids[0][0] = 0x11; ids[0][1] = 0x42;
				ids[1][0] = 0x11; ids[1][1] = 0x46;
				break;
			case 4:
				ids = new long[1][2];
				ids[0][0] = -1; ids[0][1] = 2;
				break;
			case 5:
				ids = new long[2][2];
				ids[0][0] = 0x12; ids[0][1] = 0x4E;
				ids[1][0] = 0x12; ids[1][1] = 0x4F;
				break;				
			case 6:
				ids = new long[1][2];
				ids[0][0] = 0x12; ids[0][1] = -1;
				break;			
			case 7:
				ids = new long[1][2];
				ids[0][0] = 0x24; ids[0][1] = -1;
				break;
			default : {
				Log.debug("Invalid option");
			}
		}
		
		Log.debug("ids="+ids);
		return ids;
	}
	
	/**
	 * Returns null when the tuner has no current transport stream; callers fetch it anew for each
	 * filter row.
	 */
	private ITransportStreamPtr getCurrentTransportStreamPtr() {
		TransportStreamWrapper tStream = (TransportStreamWrapper)database.tuner.getCurrentTransportStream();
		
		ITransportStreamPtr stPtr = null;
		
		if (tStream != null) {
			stPtr = tStream.getNativeStream(); 
		}
		
		return stPtr;
	}
	
	private void addFilter(Byte type) {
		long[][] ids = getFilterIds(type);
		if (ids==null) {
			Log.debug("Invalid type");
			return ;
		}

		// One cache filter is added per row, all registered with listenerPtr.
		for(int i = 0; i < ids.length; i++) {
				SectionsCache.getInstance().addFilter(getCurrentTransportStreamPtr(),(int) ids[i][0],(int) ids[i][1],listenerPtr);
		}
		
		Log.debug("filter added?");
	}
	
	private void removeFilter(Byte type) {
		long[][] ids = getFilterIds(type);
		if (ids==null) {
			Log.debug("Invalid type");
			return ;
		}
		
		for(int i = 0; i < ids.length; i++) {
				// Rows are removed with the same values and listener handle that were used when
				// adding.
				SectionsCache.getInstance().removeFilter(getCurrentTransportStreamPtr(),ids[i][0],ids[i][1],listenerPtr);
		}
		
		Log.debug("filter removed?");
	}
}
