package com.sun.dtv.filtering;

import com.pelbetia.dtv.filtering.DataSectionImpl;
import com.pelbetia.dtv.filtering.SectionFilterMonitor;
import com.pelbetia.dtv.filtering.SectionsCacheMonitor;
import com.sun.dtv.transport.TransportStream;

import java.util.Vector;

/**
 * Filters the sections of one PID and table id of a transport stream and hands each one, as a
 * DataSection, to its listeners.
 */
public class DataSectionFilter implements SectionFilterMonitor
{
	private int pid;

	private int tableId;

	private Vector listeners = new Vector();

	private SectionsCacheMonitor monitor;

	public DataSectionFilter(int pid, int tableId)
	{
		this.pid = pid;
		this.tableId = tableId;
	}

	public int getPID()
	{
		return pid;
	}

	public int getTableId()
	{
		return tableId;
	}

	public void addListener(DataSectionFilterListener listener)
	{
		if (!listeners.contains(listener))
		{
			listeners.addElement(listener);
		}
	}

	public void removeListener(DataSectionFilterListener listener)
	{
		listeners.removeElement(listener);
	}

	/**
	 * Starts filtering the given stream, which must be the current transport stream as the tuner
	 * gives it. A filter already started is stopped first.
	 */
	public synchronized void startFiltering(TransportStream stream)
	{
		stopFiltering();
		SectionsCacheMonitor m = new SectionsCacheMonitor();
		m.addFilter(stream, this);
		monitor = m;
	}

	public synchronized void stopFiltering()
	{
		if (monitor != null)
		{
			monitor.removeFilter();
			monitor = null;
		}
	}

	/**
	 * Called by the sections cache for each section received.
	 */
	public void process(DataSectionImpl data)
	{
		Object[] snapshot = listeners.toArray();
		for (int i = 0; i < snapshot.length; i++)
		{
			((DataSectionFilterListener) snapshot[i]).sectionArrived(this, data);
		}
	}
}
