// Stand-in for the native middleware: std::vector<IEventDataPtr> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class EventDataVector
{
	private Vector items = new Vector();

	public EventDataVector()
	{
	}

	public long size()
	{
		return items.size();
	}

	public boolean isEmpty()
	{
		return items.isEmpty();
	}

	public IEventDataPtr get(int i)
	{
		return (IEventDataPtr) items.elementAt(i);
	}

	public void add(IEventDataPtr item)
	{
		items.addElement(item);
	}
}
