/*
 * Orders section headers by section number for sorting. Each compare parses both headers' readers
 * into GenericSection objects and subtracts their section numbers when both use the long syntax
 * (indicator 1). Parse failures and short-form sections compare as equal.
 */
package com.obrotix.sbtvd.si;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.GenericSection;
import com.pelbetia.flavor.tables.SectionHeader;

import java.util.Comparator;

class SectionComparator implements Comparator {
	
    private final SectionRegistry source;
    
    SectionComparator(SectionRegistry source) {
        this.source = source;
    }

    public int compare(Object o1, Object o2) {
        SectionHeader header1 = (SectionHeader)o1;
        SectionHeader header2 = (SectionHeader)o2;
        
        GenericSection gs1 = new GenericSection();
        GenericSection gs2 = new GenericSection();
        try 
        {
            // Both headers are parsed again on every call.
            gs1.parse(header1.reader);
            gs2.parse(header2.reader);
        } 
        catch (Exception e) 
        {
            Log.info("mark1");
        	Log.trace("mark1");
        	Log.trace(e);
            return 0;
        }
        if (gs1.syntaxIndicator == 1 && gs2.syntaxIndicator == 1)
        {
            Log.info(">>" + o1 + " " + (gs1.sectionNumber - gs2.sectionNumber) + " " + o2);
            // E.g. sections 3 and 1 give 2, which places section 1 first.
            return gs1.sectionNumber - gs2.sectionNumber;
        }
        else
        {
            return 0;
        }
    }
}
