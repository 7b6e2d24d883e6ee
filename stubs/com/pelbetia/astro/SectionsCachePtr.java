// Stand-in for the native middleware: the sections cache. It keeps the sections handed to it (the
// "broadcast" side: putSection, clear), one per PID, table id, table id extension and section
// number, and hands each new or changed section to the filters whose PID and table id match it
// (-1 matches any). The cache holds the tuned transport stream, so the stream arguments are not
// compared.
package com.pelbetia.astro;

import java.util.Arrays;
import java.util.Vector;

public class SectionsCachePtr
{
	private final Vector sections = new Vector();
	/** Entries {Long pid, Long tableId, SectionsCacheFilterListenerPtr}. */
	private final Vector filters = new Vector();

	SectionsCachePtr()
	{
	}

	public boolean isNull()
	{
		return false;
	}

	public synchronized void addFilter(ITransportStreamPtr ts, int pid, int tableId, SectionsCacheFilterListenerPtr listener)
	{
		filters.addElement(new Object[] { new Long(pid), new Long(tableId), listener });
	}

	public synchronized void removeFilter(ITransportStreamPtr ts, long pid, long tableId, SectionsCacheFilterListenerPtr listener)
	{
		for (int i = 0; i < filters.size(); i++)
		{
			Object[] filter = (Object[]) filters.elementAt(i);
			if (((Long) filter[0]).longValue() == pid && ((Long) filter[1]).longValue() == tableId
					&& ((SectionsCacheFilterListenerPtr) filter[2]).listener == listener.listener)
			{
				filters.removeElementAt(i);
				return;
			}
		}
	}

	/** Whether a filter with this PID and table id is set. */
	public synchronized boolean isFiltering(ITransportStreamPtr ts, int pid, int tableId)
	{
		for (int i = 0; i < filters.size(); i++)
		{
			Object[] filter = (Object[]) filters.elementAt(i);
			if (((Long) filter[0]).longValue() == pid && ((Long) filter[1]).longValue() == tableId)
				return true;
		}
		return false;
	}

	/** The held section with these header fields; -1 matches any. A null handle when none does. */
	public synchronized BaseSectionPtr getSection(int transportStreamId, int pid, int tableId, int sectionNumber, int extension, int version)
	{
		for (int i = 0; i < sections.size(); i++)
		{
			BaseSectionPtr s = (BaseSectionPtr) sections.elementAt(i);
			if ((pid == -1 || pid == s.getPID()) && (tableId == -1 || (tableId & 0xFF) == s.table_id())
					&& (sectionNumber == -1 || sectionNumber == s.section_number())
					&& (extension == -1 || extension == s.table_id_extension())
					&& (version == -1 || version == s.version_number()))
				return s;
		}
		return new BaseSectionPtr(-1, null);
	}

	/**
	 * Broadcast side: a section (from table_id to CRC) received on this PID. It replaces the held
	 * section with the same header; an unchanged section is not handed to the filters again.
	 */
	public void putSection(int pid, byte[] data)
	{
		BaseSectionPtr section = new BaseSectionPtr(pid, (byte[]) data.clone());
		Object[] all;
		synchronized (this)
		{
			for (int i = 0; i < sections.size(); i++)
			{
				BaseSectionPtr held = (BaseSectionPtr) sections.elementAt(i);
				if (held.getPID() == pid && held.table_id() == section.table_id()
						&& held.table_id_extension() == section.table_id_extension()
						&& held.section_number() == section.section_number())
				{
					if (Arrays.equals(held.buffer, data))
						return;
					sections.removeElementAt(i);
					break;
				}
			}
			sections.addElement(section);
			all = filters.toArray();
		}
		Vector told = new Vector();
		for (int i = 0; i < all.length; i++)
		{
			Object[] filter = (Object[]) all[i];
			long filterPid = ((Long) filter[0]).longValue(), filterTableId = ((Long) filter[1]).longValue();
			SectionsCacheFilterListener listener = ((SectionsCacheFilterListenerPtr) filter[2]).listener;
			if ((filterPid == -1 || filterPid == pid) && (filterTableId == -1 || (filterTableId & 0xFF) == section.table_id())
					&& !told.contains(listener))
			{
				told.addElement(listener);
				listener.sectionsCacheMonitoredSectionChanged(new SectionsCacheFilterEvent(section));
			}
		}
	}

	/** Broadcast side: forgets every held section (the filters stay). */
	public synchronized void clear()
	{
		sections.removeAllElements();
	}
}
