// Stand-in for the native middleware: std::vector<IServiceDataPtr> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class ServiceDataVector
{
	private Vector items = new Vector();

	public ServiceDataVector()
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

	public IServiceDataPtr get(int i)
	{
		return (IServiceDataPtr) items.elementAt(i);
	}

	public void add(IServiceDataPtr item)
	{
		items.addElement(item);
	}
}
