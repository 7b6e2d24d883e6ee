/*
 * Builds the answer to a bouquet request. The constructor registers a listener on the section
 * source identified by 17 and 74 and adds a dependency on it. isEligible picks which incoming
 * sections belong to this request. createIterator later turns every table gathered from that
 * source into a bouquet entry.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.BouquetAssociationTable;
import com.pelbetia.flavor.tables.SectionHeader;

public class BouquetRetrieval extends SIInformationHandler
{
    /**
     * Replaced by the constructor argument on every construction. A value of -1 there makes the
     * request match any bouquet.
     */
    private int		    bouquetId = 0xff;
    
    public BouquetRetrieval(SIDatabaseImpl database, SIRetrievalListener listener, int bouquetId, 
                short[] descTags, Object userData)
    {
	super( database, listener, 17, 74, -1, descTags, userData);
	Log.info("bouquetID = " + bouquetId);
	this.bouquetId = bouquetId;

	addDependencyWithTimeout( 17, 74, true, -1);
	Log.info("Dependency added! XXX");
    }
    
    public SIIterator createIterator()
    {
    	SIEventList eventList = new SIEventList();

    	// A null result leaves the list empty rather than failing. Each table, including each part
    	// of a bouquet split across several tables, becomes one BouquetImpl, in the order
    	// returned.
    	SectionHeader[] bats = getTables(17, 74);
	    
    	if (bats != null) {
	    if (bats.length > 1) {
	    	Log.info(" ****** composed BAT!");
	    }
	    for(int i = 0; i < bats.length; i++) {
	    	BouquetAssociationTable bat = ( BouquetAssociationTable ) bats[i];
	    	eventList.add( new BouquetImpl(database, bat ));
	    }
    	}
    	return eventList;
    }
    


    public boolean isEligible(SectionHeader sh)
    {
    	// Sections of any other table type are rejected. Example: with bouquetId 5, a table
    	// carrying 5 passes and one carrying 6 does not.
    	if (sh == null || !(sh instanceof BouquetAssociationTable))
	    return false;
    
        BouquetAssociationTable bat = (BouquetAssociationTable) sh;

    	return (bat.bouquetId == bouquetId || bouquetId == -1);
    }
    
    public boolean isReady()
    {
    	return true;
    }

}
