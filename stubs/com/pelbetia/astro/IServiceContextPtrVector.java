// Stand-in for the native middleware: a list of service contexts.
package com.pelbetia.astro;

import java.util.Vector;

public class IServiceContextPtrVector
{
	private Vector items;

	IServiceContextPtrVector(Vector items)
	{
		this.items = new Vector(items);
	}

	public long size()
	{
		return items.size();
	}

	public IServiceContextPtr get(int i)
	{
		return (IServiceContextPtr) items.elementAt(i);
	}
}
