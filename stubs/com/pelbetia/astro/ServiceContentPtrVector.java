// Stand-in for the native middleware: a list of service contents.
package com.pelbetia.astro;

import java.util.Vector;

public class ServiceContentPtrVector
{
	private Vector items;

	ServiceContentPtrVector(Vector items)
	{
		this.items = new Vector(items);
	}

	public long size()
	{
		return items.size();
	}

	public ServiceContentPtr get(int i)
	{
		return (ServiceContentPtr) items.elementAt(i);
	}
}
