package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRequest;
import br.org.sbtvd.si.SIRetrievalEvent;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;
import br.org.sbtvd.si.SITableNotFoundEvent;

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
import com.pelbetia.flavor.tables.Descriptor2;
import com.pelbetia.flavor.tables.EventInformationTable;
import com.pelbetia.flavor.tables.NetworkInformationTable;
import com.pelbetia.flavor.tables.ProgramAssociationTable;
import com.pelbetia.flavor.tables.ProgramMapTable;
import com.pelbetia.flavor.tables.SectionHeader;
import com.pelbetia.flavor.tables.ServiceDescriptionTable;
import com.pelbetia.flavor.tables.TimeDateTable;
import com.pelbetia.flavor.tables.TimeOffsetTable;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for handlers that collect SI sections from the sections cache
 * and fire a retrieval event once the requested tables are available.
 */
public abstract class SIInformationHandler extends SectionsCacheFilterListener implements SIRequestHandler {
    /**
     * Listener that receives the single retrieval event for this handler, through
     * database.notifyEvent.
     */
    public SIRetrievalListener listener = null;
    /**
     * A null list accepts any section that carries descriptors. An entry of -1 also matches
     * everything: (short)0xFFFF is -1, the value the subclass docs describe.
     */
    public short[] tags = null;
    /**
     * Maps a PID (boxed Integer) to the SectionRegistry of table ids requested on it.
     */
    protected Hashtable tableCaches = null;
    private Object source = null;
    private SIRequest request = null;
    /**
     * Set only by updateCompletion, and only when every registered table id reports -2. Adding a
     * dependency or storing a section clears it.
     */
    private boolean upToDate = false;
    /**
     * Set when a section is stored and cleared by fireEvent, so each event covers one batch of new
     * sections.
     */
    private boolean eventPending = false;
    /**
     * Expiration entries, kept in ascending timestamp order by addRecord.
     */
    private Vector expirations = null;
    /**
     * Dependency records keyed by makeKey(pid, tid); each one counts its uses and its data
     * filters.
     */
    private Hashtable records = null;
    private short transportStreamId = -1;
    private SectionsCacheFilterListenerPtr filterListenerPtr = null;
    protected SIDatabaseImpl database = null;

    /**
     * Constructor de la clase SIInformationHandler
     *
     * @param database
     * @param timeout -1 for infinite.
     * @param source
     */
    public SIInformationHandler(SIDatabaseImpl database,
                                SIRetrievalListener listener,
                                int seedPid,
                                int seedTid,
                                int timeout,
                                short[] tags,
                                Object source) {
        Log.info("creating SIInformationHandler");
        this.listener = listener;
        this.tags = tags;
        this.source = source;
        this.tableCaches = new Hashtable();
        this.records = new Hashtable();
        this.expirations = new Vector();
        this.database = database;
        // Narrowed to short, so ids above 0x7FFF become negative. Used for direct cache lookups in
        // updateCompletion.
        this.transportStreamId = (short)database.getTransportStreamId();
        // The same pointer is passed to addFilter and removeFilter, so both calls refer to one
        // listener.
        this.filterListenerPtr = SectionsCacheFilterListenerPtr.create_ptr_with_null_deleter(this);
    }

    /** Destructor de la clase SIInformationHandler */
    public void finalize() {
    }

    /** every handler must have its own version of this */
    public abstract SIIterator createIterator();

    /** this is true when we have the expected version(s) ! */
    public abstract boolean isReady();

    /** this is true when this section is one of the expected ones... */
    public abstract boolean isEligible(SectionHeader section);

    /**
     * this is true when all sections arrived and a event is pending,
     * or when every dependency timed out without data.
     *
     * This is slightly smarter than !isReady(),
     * in that it knows when cache data is invalid.
     */
    public boolean isRetrievalComplete() {
        // updateCompletion can pull sections and set eventPending itself, so it must run before
        // the flags are read.
        updateCompletion();
        return (upToDate && (eventPending || tableCaches.isEmpty()) && isReady());
    }

    public boolean setRequest(SIRequest request) {
        // Only the first non-null request is kept. Later calls return false and leave it
        // unchanged.
        if ((this.request == null) && (request != null)) {
            this.request = request;
            return true;
        } else
            return false;
    }

    public SIRequest getRequest() { return this.request; }

    //*-------------------------------------------------------------*/
    //* cache management
    //*-------------------------------------------------------------*/

    public boolean hasPid(int pid) {
        // Integer compares by value, so a fresh boxed key finds the stored entry.
        return ((tableCaches != null) && (tableCaches.get(new Integer(pid)) != null));
    }

    public boolean hasTableId(int pid, int tid) {
        SectionRegistry page;
        if (tableCaches == null) return false;
        page = (SectionRegistry)tableCaches.get(new Integer(pid));
        return ((page != null) && page.hasNode(tid));
    }

    /** Internal usage only, please! Use public version instead. */
    public boolean addDependencyWithTimeout(int pid, int tableId, boolean getData, int timeout) {
        SectionRegistry page;

        if (hasPid(pid)) {
            page = (SectionRegistry)tableCaches.get(new Integer(pid));
            // A table id already present is accepted as is. addNode is tried only for a new one.
            if (! page.hasNode(tableId) && ! page.addNode(tableId)) {
                return false;
            }
        } else {
            page = new SectionRegistry(pid, tableId);
            if (! page.addNode(tableId)) {
                return false;
            } else {
                tableCaches.put(new Integer(pid), page);
            }
        }
        // Every successful call adds one use and one expiration entry, even for a pair that
        // already exists, so each call needs its own removeDependency.
        addRecord(pid, tableId, timeout, getData);

        Log.debug("Added dependency (" + Integer.toHexString(pid) + "," + Integer.toHexString(tableId) + ")");
        // A new table may not be complete, so completeness must be rescanned.
        upToDate = false;
        return true;
    }

    /**
    * Add a cache dependency.
    *
    * Cache dependencies relate to the connection between
    * a cache and its source.
    *
    * Each cache dependency adds a section monitor, and this watches
    * all incoming data. In addition, the timeout flag sets a timer
    * to delete this dependency whenever the timeout is reached; this avoids
    * flooding the cache with tables we're not really interested in (but
    * have started anyway).
    */
    public boolean addDependency(int pid, int tableId, boolean getData) {
        return addDependencyWithTimeout(pid, tableId, getData, -1);
    }

    /**
     * Releases one use of a cache dependency, removing its filter
     * and record when they are no longer needed.
     */
    public synchronized boolean removeDependency(int pid, int tableId) {
        SectionRegistry page;
        Long tuple = makeKey(pid, tableId);
        SectionFilterNode adder = (SectionFilterNode)records.get(tuple);
        if (adder == null) {
            Log.debug("Invalid record (null)");
            return false;
        }
        // sectionIndex counts the data-filter users. The cache filter is removed only when the
        // last of them releases.
        if (adder.sectionIndex > 0) {
            adder.sectionIndex--;
            if (adder.sectionIndex == 0) {
                SectionsCache.getInstance().removeFilter(getTransportStream(),pid, tableId, filterListenerPtr);
            }
        }

        // While the table is not complete (index not -2), the record and table node are dropped on
        // the last release. A complete table stays cached.
        if (adder.sectionCount > 0) {
            adder.sectionCount--;
            page = (SectionRegistry)tableCaches.get(new Integer(pid));
            
            if ((adder.sectionCount == 0) && !isTableComplete(pid, tableId)) {
                records.remove(tuple);
                page.removeNode(tableId);
                // The PID entry goes only after its last table id, which keeps hasPid and
                // hasTableId consistent.
                if (page.isEmpty()) {
                    tableCaches.remove(new Integer(pid));
                    Log.debug("Record removed, key(" + Integer.toHexString(pid) + 
                                ","+Integer.toHexString(tableId)+") : "+"key = "+tuple);
                }
            } 
        }
        return true;
    }

    /**
     * Returns null for an unknown PID or a section number that has not arrived.
     */
    public SectionHeader getTable(int pid, int tid, int sectionNumber) {
        SectionHeader table = null;
        SectionRegistry page;
        if (tableCaches == null) {
            Log.debug("No cache for tuple (" + pid + "," + tid + ")");
            return null;
        } else  {
            page = (SectionRegistry)tableCaches.get(new Integer(pid));
            if (page != null)
                table = page.findSection(tid, sectionNumber);
        }
        return table;
    }

    /**
     * Any failure, such as an unknown PID, is caught and yields null rather than an empty array.
     * Callers test for null.
     */
    public SectionHeader[] getTables(int pid, int tid) {
        SectionHeader[] array = null;
        try {
            SectionRegistry page = (SectionRegistry)tableCaches.get(new Integer(pid));
            Vector v = page.getSections(tid);
            Iterator it = v.iterator();
            int count = v.size();
            int i = 0;
            array = new SectionHeader[count];
            while (it.hasNext()) {
                array[i++] = (SectionHeader)it.next();
            }
        } catch (Exception ex) {
            Log.debug("Oops! Error reading cache for PID " + pid + ".");
        }
        return array;
    }

    /**
     * creates the final iterator and fires the event.
     *
     * See #createIterator() as well, as it's called from here.
     */
    public boolean fireEvent() {
        // No new section since the last event means nothing is fired and false is returned,
        // unless every dependency timed out: that is reported as SITableNotFoundEvent.
        if (!eventPending && !tableCaches.isEmpty())
            return false;
        SIIterator iterator = createIterator();
        SIRetrievalEvent event = null;
        if ((iterator == null) || (request == null) || (! eventPending)) {
            Log.debug("Can't fire event : " + (eventPending ?
                        "Invalid argument : " + "(" + iterator + "," + request + ")" :
                        "No data available"));
            // A null iterator (nothing matched) or a missing request is still reported, as
            // SITableNotFoundEvent, and counts as fired.
            event = new SITableNotFoundEvent(source, request);
        } else {
            event = new SISuccessfulRetrieveEvent(source, request, iterator);
        }
        database.notifyEvent(listener, event);
        // Cleared only after notifying, so the next event needs another stored section.
        eventPending = false;
        return true;
    }
    
    /**
     * callback from the sections cache filter.
     *
     * Sections can also be handed to processSection directly,
     * which is done to loop cache contents.
     */
    public void sectionsCacheMonitoredSectionChanged(SectionsCacheFilterEvent event)
    {
        if (event != null)
            processSection(event.getSection());
    }

    /** parses a section and stores it when it matches a dependency */
    public void processSection(BaseSectionPtr sectionPtr) {
        SectionRegistry page;
        SectionHeader table = null;
        BitStream stream = null;
        Descriptor2[] descriptors = null;

        // A null pointer or a missing buffer is ignored without touching any state.
        if ((sectionPtr.isNull()) || (sectionPtr.getSectionBuffer() == null)) {
            Log.debug("Invalid argument : " + sectionPtr.isNull());
            return;
        }
        
        byte[] sectionBuffer = sectionPtr.getSectionBuffer();
        int pid = sectionPtr.getPID();
        int tid = sectionBuffer[0] & 0xFF;

        // Byte 0 of a section is its table id. Sections for unregistered PID/table pairs are
        // dropped before any parsing.
        if (! hasPid(pid) || ! hasTableId(pid, tid)) {
            Log.trace("We are not interested in this section...");
            return;
        }
        
        Log.trace("New data arrived...");
        // Cleared so the next isRetrievalComplete rescans the cache.
        upToDate = false;

        try {
            stream = new BitStream(sectionBuffer, sectionBuffer.length);
            // The PID/table-id pair selects the parser. The PMT is matched on table id alone,
            // because its PID comes from the PAT. Unrecognised pairs parse only the generic
            // header.
            if ((pid == 0x00) && (tid == 0x00)) {
                // program association table
                table = new ProgramAssociationTable();
            } else if ((tid == 0x02)) {
                // program map table
                table = new ProgramMapTable();
                descriptors = ((ProgramMapTable)table).descriptors;
            } else if ((pid == 0x10) && ((tid == 0x40) || (tid == 0x41))) {
                // network information table
                table = new NetworkInformationTable();
                descriptors = ((NetworkInformationTable)table).descriptors;
            } else if ((pid == 0x11) && (tid == 0x42 || tid == 0x46)) {
                // service description table
                table = new ServiceDescriptionTable();
           } else if ((pid == 0x11) && (tid == 0x4A)) {
                // bouquet association table
                table = new BouquetAssociationTable();
                descriptors = ((BouquetAssociationTable)table).descriptors;
            } else if ((pid == 0x12) &&
                    ((tid == 0x4E) || (tid == 0x4F)
                            || ((tid >= 0x50) && (tid <= 0x6F)))) {
                // event information table
                table = new EventInformationTable();
                // No descriptor list, so the tag filter below does not apply to EIT sections.
                descriptors = null;
            } else if ((pid == 0x14) && (tid == 0x73)) {
                // time offset table
                table = new TimeOffsetTable();
                descriptors = ((TimeOffsetTable)table).descriptors;
            } else if ((pid == 0x14) && (tid == 0x70)) {
                // time date table
                table = new TimeDateTable();
            } else if ((pid == 0x24) && (tid == 0xc4)) {
                // PERSONAL CHANNEL INFO SHOULDN'T COME THROUGH HERE!
                table = new BroadcasterInfoTable();
                descriptors = ((BroadcasterInfoTable)table).descriptors;
            } else {
                // default, or not recognized by this code.
                table = new SectionHeader();
            }

            if (table != null) {
                table.parse(stream);
                page = (SectionRegistry)tableCaches.get(new Integer(pid));
                // A section is stored only if its PID is still registered, the subclass accepts
                // it, and, for tables with descriptors, a requested tag is present.
                if ((page != null)
                        && (isEligible(table))
                        && ((descriptors == null) || (matchesTags(tags, descriptors)))) {
                    page.addSection(table);
                    Log.debug("Section added { ");
                    Log.debug("\tType:\t" + table.getClass());
                    Log.debug("\tPID:\t" + pid);
                    Log.debug("\tTID:\t" + tid);
                    Log.debug("} ");
                    eventPending = true;
                }
            }
        } catch (Exception e) {
            // Parse errors are logged and the section dropped; nothing is thrown back to the cache
            // callback.
            Log.trace(e);
            Log.debug(e.getMessage());
        }        
    }


    /** Browse all cached data to see if each table is complete.
     *
     * This is critical in order to know when cache data is done.
     * Otherwise we would spin forever waiting for missing tables..
     *
     *	(For non-cyclic tables there might be tables
     *		that will never show up, or simply long delays
     *		between each table incoming)
     *
     * Sets upToDate only when the entire cache is complete for ALL tables.
     */
    protected boolean updateCompletion() {
        Iterator scanner;
      
        // Once complete, nothing is rescanned until a new dependency or section clears the flag.
        if (upToDate)
            return true;

        // Timed-out dependencies are removed first, so abandoned tables do not hold completion
        // back.
        expireDependencies();
        scanner = tableCaches.values().iterator();
        boolean completed = true;
        while (scanner.hasNext()) {
            SectionRegistry node = (SectionRegistry)scanner.next();
            Enumeration e = node.sectionsByTid.keys(); 
            while ( e.hasMoreElements() ) {
                Integer tid = (Integer)e.nextElement();
                // A non-negative index names a section to read from the cache now; -2 marks the
                // table complete.
                short secIndex = node.getSectionIndex( tid.intValue() );
                /* check if there was a section in section monitor
                 * and read and process it.
                 */
                if( secIndex >= 0 ) {
                    Log.trace( "tsID = "+transportStreamId+" , pid="+node.pid+" tableId= "+tid+" secN = "+secIndex );
                    // Fetches the section directly and feeds it through the same path as the
                    // filter callback.
                    BaseSectionPtr sec_ptr = SectionsCache.getInstance().getSection(transportStreamId,node.pid, (short)tid.intValue(), secIndex,-1,-1);
                    if( !sec_ptr.isNull() ) {
                        processSection( sec_ptr );
                    }
                }

                /* if secIndex is not -2 (table complete),
                 * then this completed is false.
                 */
                if( secIndex != -2 ) {
                    // Any table not yet at -2 keeps the whole handler incomplete.
                    completed = false;
                }
            }
        }

        /* The variable completed is true only if
         * all flags of table id are -2 for
         * whole caches in table.
         */
        upToDate = completed;

        // Always true; the outcome is carried by upToDate.
        return true;
    }

    protected boolean isTableComplete(int pid, int tid) {
        SectionRegistry page;

        page = (SectionRegistry)tableCaches.get(new Integer(pid));
        return (page != null)
            && (page.getSectionIndex(tid) == -2);
    }

    /** Installs the dependency if missing; true once the table is complete. */
    protected boolean requireDependency(int pid, int tid, boolean getData) {
        // True only when the table is already registered and complete. A first call registers it
        // and returns false, so the caller polls again.
        if (hasTableId(pid, tid))
            return isTableComplete(pid, tid);
        else
            addDependency(pid, tid, getData);
        return false;
    }

    /*-------------------------------------------------------------*/
    /* useful subclass methods                         */
    /*-------------------------------------------------------------*/

    /** protected helpers */
    protected boolean matchesTags(short[] taglist, Descriptor2[] descriptors) {
       int k, j;
       short curtag;

       // Null descriptors never match, while a null tag list matches anything.
       if (descriptors == null) {
           return false;
       } else if (taglist == null) {
           return true;
       }
       Log.info("Searching tag descriptor...");
       for (k = 0; k < taglist.length; k++) {
           curtag = taglist[k];
           if (taglist[k] == -1)
               return true;
           for (j = 0; j < descriptors.length && descriptors[j] != null; j++) {
               if (curtag == descriptors[j].tag)
                   return true;
           }
       }
       Log.info("Tag descriptor not found.");
       return false;
    }

    /*-------------------------------------------------------------*/
    /* private stuff...                        */
    /*-------------------------------------------------------------*/


    /** Adds a new Timed cache dependency record */
    private void addRecord(int pid, int tableId, int timeout, boolean getData) {
        // PID in the upper 32 bits, table id in the lower.
        Long match = makeKey(pid, tableId);
        SectionFilterNode record = null;
        long expiration;
        TimedEntry expirationRecord, current;
        int k;

        record = (SectionFilterNode)records.get(match);
        if (record == null)	{
            // new cache dependency, without body
            record = new SectionFilterNode(this);
            // These two fields carry the PID and table id, which expireDependencies passes back to
            // removeDependency.
            record.version = pid;
            record.previousVersion = tableId;
            records.put(match, record);
            Log.info("Record added with key : "+Long.toHexString(match.longValue()));
        }

        record.sectionCount++;

        // A cache filter is added only for the first data user of this pair; later ones just raise
        // the count.
        if (getData) {
            /*adiciona filtro*/
            if( record.sectionIndex == 0 ) {
                /*
                 * If getData is true, create a section filter to this
                 * tuple(pid,tid).
                 */
                Log.info("Adding filter to Sections Cache : 0x"+Integer.toHexString(pid)+"/0x"+Integer.toHexString(tableId));
                SectionsCache.getInstance().addFilter(getTransportStream(), pid, tableId,filterListenerPtr);
            }   
            record.sectionIndex++;
        }

        /*
         * Add timeout entry
         * (if -1, add dummy timed entry,
         * so that the position comes corrected....)
         */
        Date now = new Date();
        // -1 is stored as the timestamp, and expireDependencies only expires positive ones. A
        // timeout of 3 gives now + 3000 ms.
        if (timeout == -1)
            expiration = timeout;
        else
            expiration = now.getTime() + timeout * 1000;

        expirationRecord = new TimedEntry(this);
        expirationRecord.timestamp = expiration;
        expirationRecord.link = record;

        // insert expiration in order...
        if (expirations.isEmpty()) {
            expirations.add(expirationRecord);
        } else {
            // Inserted before the first later timestamp, so equal timestamps keep arrival order
            // and -1 entries sort ahead of real times.
            k = 0;
            for (Iterator it = expirations.iterator(); it.hasNext(); k++) {
                current = (TimedEntry)it.next();
                if (current.timestamp > expiration) {
                    expirations.insertElementAt(expirationRecord, k);
                    return;
                }
            }
            // No later entry was found, so k equals the size and the entry is appended.
            expirations.insertElementAt(expirationRecord, k);
        }
    }

    /** removes expired (timeout) cache records */
    private synchronized void expireDependencies() {
        TimedEntry timer;
        long now;
        Date curDate;
        boolean res = true;

        if ((expirations != null)) {
            curDate = new Date();
            now = curDate.getTime();
            // Skips entries without a timeout and stops at the first timed entry that is not due.
            // This relies on the ascending order kept by addRecord.
            int k = 0;
            while ((res) && (k < expirations.size())) {
                timer = (TimedEntry)expirations.elementAt(k);
                if ((timer != null) && (timer.timestamp <= 0)) {
                    k++;
                } else if ((timer != null)
                    && (timer.timestamp <= now)) {
                    // removeDependency locks the same object, which is reentrant from here.
                    if (! removeDependency(timer.link.version, timer.link.previousVersion))
                        Log.error("Could not remove dependency");
                    // The entry goes even when its record was released already, so it does not
                    // hold back the entries after it.
                    res = expirations.remove(timer);
                } else
                    break;
            }
        }
    }

    /* ------------------ */

    private Long makeKey(int pid, int tid) {
        // Example: PID 0x11, table 0x42 gives the key 0x0000001100000042.
        return new Long(((long) pid << 32) | (tid & 0xFFFFFFFFL));
    }

    private ITransportStreamPtr getTransportStream() {
        // Null when the tuner has no current stream; that null is passed on to addFilter and
        // removeFilter.
        TransportStreamWrapper tsw = (TransportStreamWrapper)(database.tuner.getCurrentTransportStream());
        
        if (tsw != null) {
            Log.info("::: TransportStream != null : id="+tsw.getId());
        }
        return  (tsw != null) ? tsw.getNativeStream() : null;
    }
}
