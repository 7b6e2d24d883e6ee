/*
 * Retrieves the current time from a time and date section or a time offset section, chosen by the
 * table id given at construction. The id is registered both with the superclass and as a timed
 * dependency, using the same first argument 20. createIterator reads section 0 of that table.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.SectionHeader;
import com.pelbetia.flavor.tables.TimeDateTable;
import com.pelbetia.flavor.tables.TimeOffsetTable;

public class TdtRetrieval extends SIInformationHandler {

    /**
     * Table ids for the time and date table and the time offset table; createIterator converts a
     * UTC time only for the former.
     */
    public static final int TDT_TABLE_ID = 0x70;
    public static final int TOT_TABLE_ID = 0x73;

    private int tableId;

    public TdtRetrieval(int _tableId, SIDatabaseImpl database,
            SIRetrievalListener listener, Object userData) {
        super(database, listener, 20,
                _tableId, -1, null, userData);
        tableId = _tableId;
        addDependencyWithTimeout(20, _tableId, true, -1);
    }

    public SIIterator createIterator() {
        Object o = null;
        SIEventList list = new SIEventList();
        // With no stored section, the returned list is empty rather than null.
        SectionHeader table = getTable(20, tableId, 0);
        if (table != null) {
            if (tableId == TDT_TABLE_ID) {
                list.add(new SITimeImpl(database, SITimeImpl.mjdUtcToMillis(((TimeDateTable) table).utcTime)));
            } else if (tableId == TOT_TABLE_ID) {
                list.add(o);
            }
        } else {
            Log.info("Could not fetch TDT");
        }
        
        return list;
    }

    /**
     * Only TimeDateTable or TimeOffsetTable sections carrying the table id given at construction
     * are accepted.
     */
    public boolean isEligible(SectionHeader sectionHeader) {
        return (sectionHeader instanceof TimeDateTable || sectionHeader instanceof TimeOffsetTable)
                && (sectionHeader.tableId == tableId);
    }

    public boolean isReady() {
        return true;
    }

}
