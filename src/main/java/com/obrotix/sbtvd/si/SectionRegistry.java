package com.obrotix.sbtvd.si;

import com.fendavel.util.Log;
import com.pelbetia.flavor.tables.GenericSection;
import com.pelbetia.flavor.tables.SectionHeader;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 *	<code>SectionRegistry</code> is a container for the sections of a SI table. It provides means to
 * add and search sections belonging to the table it is carrying.
 * 
 * Sections added to this registry are kept sorted.
 * 
 */
public class SectionRegistry
{
	/**
	 * The tid argument is not stored. Nodes must be created with addNode before addSection accepts
	 * sections of that table_id.
	 */
	protected int pid;
	/**
	 * Maps an Integer table_id to a Vector of SectionHeader, re-sorted with SectionComparator
	 * after every add.
	 */
	protected Hashtable sectionsByTid;
	
	/**
	 * Error value returned by <code>getSectionIndex</code>.
	 */
	public static final int ERROR		= -2;

	/**
	 * Identifies all the sections from all table_ids.
	 */	
	public static final int ALL_TIDS 	= -1;
	
	
	/**
	 * Constructor. Creates a registry for a table that is carried inside the PID
	 * passed by argument.
	 * 
	 * @param pid PID used for filtering and carrying the sections contained in this
	 * table.
	 * @param tid Table ID for the table carried by this container.
	 */
	public SectionRegistry(int pid, int tid) {
		this.pid = pid;
		sectionsByTid = new Hashtable();
	}
	
	/**
	 * Returns <code>true</code> if the passed <code>tableID</code> is a node in
	 * the SectionRegistry structure, and false otherwise.
	 * 
	 * @param tableID
	 * @return <code>true</code> if node exists in structure, <code>false</code> 
	 * otherwise
	 */
	public boolean hasNode(int tableID) {
		return (	(sectionsByTid != null) && (sectionsByTid.get(new Integer(tableID)) != null));
	}

	public boolean addNode(int tableID) {
		Integer TID = new Integer(tableID);
		if (sectionsByTid == null || sectionsByTid.get(TID) != null) return false;
		else {
			Log.info("Node added to sectionsByTID : "+tableID);
			sectionsByTid.put(TID, new Vector());
			return true;
		}
	}
	
	public boolean addNodes(int [] tids) {
		if ( tids == null) return false; 

		boolean allAdded = true;
		for (int i = 0; i < tids.length; i++) {
			if(!addNode(tids[i])) {
				allAdded = false;
			}
		}
		return allAdded;
	}
	
	public boolean removeNode(int tableID) {
		Integer TID = new Integer(tableID);
		if (sectionsByTid == null || sectionsByTid.get(TID) == null) {
			return false;
		}
		else {
			synchronized(this)	{
				Vector v = (Vector) sectionsByTid.remove(TID);
				if (v == null) return false;
				v.clear();
				return true;
			}
		}
	}
	
	public boolean isEmpty() {
		return sectionsByTid.isEmpty();		
	}
	
	public synchronized boolean addSection(SectionHeader s) {
		// Sections of a table_id without a node are rejected, not given a new node.
		if (!hasNode(s.tableId)) {
			return false;
		}
		else {
			Log.info("Adding section... "+s);
			Integer TID = new Integer(s.tableId);
			Vector sectionsByTID = (Vector) sectionsByTid.get(TID);
			if (sectionsByTID == null) {
				Log.info("Creating new vector...");
				sectionsByTID = new Vector();
				sectionsByTid.put(TID, sectionsByTID); //	Will we really ever need this?
			}
			// A section already held with the same extension and number is an older copy.
			for (int i = 0; i < sectionsByTID.size(); i++) {
				if (sameSection((SectionHeader) sectionsByTID.elementAt(i), s)) {
					sectionsByTID.removeElementAt(i);
					break;
				}
			}
			if(!sectionsByTID.add(s))
				return false;
			else
			{
				// The whole Vector is re-sorted on each add. getSectionIndex depends on this
				// order, since it compares each position with the section number stored there.
				Collections.sort(sectionsByTID, new SectionComparator(this));
				Log.info("Vector is sorted!");
				return true;
			}
		}
	}

	/**
	 * Short-form sections have no number, so a newer one always replaces the held one.
	 */
	private static boolean sameSection(SectionHeader held, SectionHeader added) {
		if ((held.syntaxIndicator != 1) || (added.syntaxIndicator != 1))
			return held.syntaxIndicator == added.syntaxIndicator;
		GenericSection g1 = new GenericSection();
		GenericSection g2 = new GenericSection();
		try {
			g1.parse(held.reader);
			g2.parse(added.reader);
		} catch (Exception e) {
			Log.trace(e);
			return false;
		}
		return (g1.tableIdExtension == g2.tableIdExtension) && (g1.sectionNumber == g2.sectionNumber);
	}

	/**
	 * ALL_TIDS is rejected because it is never a key. A short-form section matches section 0, and
	 * one parse failure returns null for the whole search.
	 */
	public synchronized SectionHeader findSection	(int tableID, int sectionNumber)	{
		if (tableID == ALL_TIDS) 
		{
			Log.error("Invalid argument tableID=ALL_TIDS");
			return null;
		}
		
		Vector l = (Vector)sectionsByTid.get(new Integer(tableID));
		if (l == null)
		{
			Log.debug("No sections registry found : tid="+tableID);
			return null;
		}
	 	
	 	Iterator it = l.iterator();
		GenericSection generic = new GenericSection();
		SectionHeader s;
		while(it.hasNext())
		{
			s = (SectionHeader) it.next();
			// A short-form section has no number; it stands as section 0.
			if (s.syntaxIndicator != 1)
			{
				if (sectionNumber == 0)
					return s;
				continue;
			}
			try{
				generic.parse(s.reader);
			}
			catch (Exception e)
			{
				Log.trace(e);
				return null;
			}
			if ((generic.syntaxIndicator == 1) && (generic.sectionNumber == sectionNumber))
			{
				return s;
			}
		}
		return null;
	}
	
	/**
	 * For one table_id this returns the stored Vector itself, or null if there is no node. For
	 * ALL_TIDS it returns a new Vector holding all sections, empty if there are none.
	 */
	public Vector getSections(int tableID){
		Vector result = null;
		
		if (tableID != ALL_TIDS) {
			result = (Vector)sectionsByTid.get(new Integer(tableID));
		} else {
			result = new Vector();
				Iterator it = sectionsByTid.keySet().iterator();
				while (it.hasNext()) {
					Integer currId = (Integer)it.next();
				Log.debug("currId = "+currId);
				Vector v = (Vector)sectionsByTid.get(currId);
				if (v!= null) {
						result.addAll(v);
					}
				}
		}
		
		return result;
	}
	
	/**
	 * Returns 0 when no sections are held and -1 when the first one fails to parse. It returns the
	 * first section number missing, or ERROR once every section up to last_section_number is held.
	 * Example: with sections 0, 1, 3 and last_section_number 3, position 2 holds 3, so 2 is
	 * returned. A short-form section is a whole table by itself.
	 */
	public synchronized short getSectionIndex(int tableId)
	{
		Integer TID = new Integer(tableId);
		Vector sectionsByTID = (Vector) sectionsByTid.get(TID);
		if (sectionsByTID == null || sectionsByTID.isEmpty())
		{
			return 0;
		}
	 	
		// Get the max number of sections for this service.
		SectionHeader s = (SectionHeader)sectionsByTID.elementAt(0);
		if (s.syntaxIndicator != 1)
			return (short)ERROR;
		GenericSection generic = new GenericSection();
		try{
			generic.parse(s.reader);
		}
		catch (Exception e)
		{
			Log.trace(e);
			return -1;			
		}
		
		// The count comes from the first section in sorted order. Positions run from 0 to count.
		int countOfTotalSections = generic.lastSectionNumber;
		
		Iterator it = sectionsByTID.iterator();
		
		try{
			for (int i = 0; i <= countOfTotalSections; i++)
			{
				if(it.hasNext())
				{
					s = (SectionHeader) it.next();
					generic.parse(s.reader);
					// Ignore sections whose syntaxIndicator is not set. 
					
					if (s.syntaxIndicator != 1)
						continue;
						
					// A section skipped for its syntax indicator still uses up a position, because
					// continue advances i.
					if (generic.sectionNumber != i)
					{				
						return (short)i;
					}
				}
				else
				{
					return (short)i;
				}
			}
		}
		catch (Exception e)
		{
			Log.trace(e);
			return (short)ERROR;
		}

		return (short)ERROR;
	}
	
}
