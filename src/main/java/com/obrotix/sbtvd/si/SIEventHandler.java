/*
 * Collects event information tables for one service and turns them into an iterator of events. The
 * constructor registers a dependency on 18, limited to table 78 or 79 for present/following or to
 * SECTION_LIMIT sections for schedule. Each incoming section passes through isEligible, which
 * keeps EITs of the service that match the requested type and direction. createIterator later
 * reads the kept sections back with getTables and builds an EventInformation for each event in
 * section order. The type and isActual fields set at construction drive both the filtering and the
 * selection.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.EventInfo;
import com.pelbetia.flavor.tables.EventInformationTable;
import com.pelbetia.flavor.tables.SectionHeader;

public class SIEventHandler extends SIInformationHandler implements SIRequestHandler {
    /**
     * Passed as the last argument of the schedule dependency, where present/following pass -1.
     */
    private static final int SECTION_LIMIT = 2;

    private int serviceId;
    private int type; // 0 present, 1 following, 4096 schedule, 8191 all
    /**
     * Chooses the actual-stream tables (78, schedule 80 to 95) or the other-stream ones (79,
     * schedule 96 to 111) in isEligible and in the dependency.
     */
    private boolean isActual;

    public SIEventHandler(SIDatabaseImpl database,
            SIRetrievalListener listener,
            int serviceId,
            int type,
            boolean isActual,
            short[] tags,
            Object requester) {
        super(database, listener, 18, -1, -1, tags, requester);

        this.serviceId = serviceId;
        this.type = type;
        this.isActual = isActual;

        // depend on the EIT present/following (table 78 actual, 79 other) or schedule sections
        if (type == 0 ||
                type == 1) {
            addDependencyWithTimeout(18 ,
                    (isActual ? 78 :
                        79), true, -1);
        } else if (type == 4096) {
            // Schedule requests depend on any table id (-1) with a limit of SECTION_LIMIT
            // sections; type 8191 registers no dependency here.
            addDependencyWithTimeout(18 ,
                    -1, true, SECTION_LIMIT);
        }
        Log.info("SIEventHandler created! :-)");
    }

    /**
     * Builds a new list on each call. When no sections are stored, or on any exception, it returns
     * what was collected so far, possibly empty, and never null.
     */
    public SIIterator createIterator() {
        SIEventList retList = new SIEventList();
        SectionHeader[] sections;

        try {
            if (null == (sections = getTables(18, -1))) {
                Log.debug("No sections found.");
                return retList;
            }

            // Section 0 holds the present event and the later ones the following events.
            int first = (type == 1) ? 1 : 0;
            // Present reads only section 0, and the clamp gives end 0 for an empty array;
            // following starts at section 1; schedule and all read every section. E.g. with 3
            // sections type 0 reads s=0 and type 1 reads s=1,2.
            int end = (type == 0) ? Math.min(1, sections.length) : sections.length;
            for (int s = first; s < end; s++) {
                if (sections[s] instanceof EventInformationTable) { // Trying to avoid cast error
                    EventInformationTable eit = (EventInformationTable)sections[s];
                    EventInfo[] eis = eit.eventInfos;

                    // Stops at the first null entry, so events after a null slot are not added.
                    for (int i = 0 ; i < eis.length && eis[i] != null ; i++) {
                        EventInformation event = new EventInformation(database, eit, eis[i]);
                        Log.debug( "Adding event to iterator : " + event.getEventID());
                        retList.add(event);
                    }
                } else {
                    Log.warning("Oops! Should not receive unknown type.");
                }
            }
        } catch (Exception e) {
            Log.error(e.getMessage());
            Log.trace(e);
        }
        return retList;
    }

    /**
     * Rejects null, non-EIT sections and EITs of another service first. Type 8191 then takes every
     * table id, present/following take table 78 or 79 by direction, and schedule takes the masked
     * id block.
     */
    public boolean isEligible(SectionHeader section) {
        Log.debug("isEligible in : servId="+serviceId+" type="+type);

        if ( section != null && section instanceof EventInformationTable ) {
            Log.debug("step0 : tableID=" + section.tableId );
            Log.debug("step0 : secN=" + section.sectionLength );

            EventInformationTable eit = (EventInformationTable)section;

            if ( eit.serviceId != serviceId ) {
                Log.debug("ServiceID does not match! :-(");
                return false;
            }

            // Takes actual and other tables alike.
            if (type == 8191) {
                Log.debug("We want them all...");
                return true;
            }

            // Present and following both keep every section of table 78 for actual or 79 for
            // other, so the table completes; createIterator picks section 0 or the later ones.
            if ( (type == 0 || type == 1) &&
                    (( isActual && eit.tableId == 78 ) ||
                    ( !isActual && eit.tableId == 79 )) ) {
                Log.debug("EIT := PRESENT/FOLLOWING");
                return true;
            }
            if ( type == 4096 ) {
                // The low nibble is masked so a whole block of ids matches. For actual, ids 80 to
                // 95 all give 80, e.g. 87 & 0xF0 = 80; for other, 96 to 111 give 96.
                int baseTableId = eit.tableId & 0xF0;
                if ( ( isActual   && baseTableId == 80 ||
                        (!isActual) && baseTableId == 0x60 ) ) {
                    Log.debug("EIT := SCHEDULED");
                    return true;
                }
            }
            // Only EITs of the right service that matched no rule reach this dump of their header
            // fields.
            Log.debug("EIT {");
            Log.debug("EIT\ttableId\t\t="+eit.tableId);
            Log.debug("EIT\tserviceId\t\t="+eit.serviceId);
            Log.debug("EIT\ttranspsId\t\t="+eit.transportStreamId);
            Log.debug("EIT\tlstsecN\t\t="+eit.lastSectionNumber);
            Log.debug("EIT\tlstabId\t\t="+eit.lastTableId);
            Log.debug("EIT\torg_netId\t\t="+eit.originalNetworkId);
            Log.debug("EIT\tsecNumber\t\t="+eit.sectionNumber);
            Log.debug("EIT\tseg_l_secN\t\t="+eit.segmentLastSectionNumber);
            Log.debug("EIT\tversion\t\t="+eit.versionNumber);
            Log.debug("EIT\teventLen\t\t="+eit.eventInfos.length);
            Log.debug("EIT }");
        }

        Log.debug("EIT is not eligible");
        return false;
    }

    /**
     * Returns true unconditionally; readiness does not depend on any received section.
     */
    public boolean isReady() {
        return true;
    }

}
