// Stand-in for the native middleware: std::vector<IContentDataPtr> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class ContentDataVector
{
	private Vector items = new Vector();

	public ContentDataVector()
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

	public IContentDataPtr get(int i)
	{
		return (IContentDataPtr) items.elementAt(i);
	}

	public void add(IContentDataPtr item)
	{
		items.addElement(item);
	}
}
