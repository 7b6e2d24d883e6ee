// Stand-in for the native middleware: std::vector<ITransportStreamPtr> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class ITransportStreamPtrVector
{
	private Vector items = new Vector();

	public ITransportStreamPtrVector()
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

	public ITransportStreamPtr get(int i)
	{
		return (ITransportStreamPtr) items.elementAt(i);
	}

	public void add(ITransportStreamPtr item)
	{
		items.addElement(item);
	}
}
