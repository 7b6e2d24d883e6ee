// Stand-in for the native middleware: std::vector<DescriptorPtr> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class DescriptorBufferVector
{
	private Vector items = new Vector();

	public DescriptorBufferVector()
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

	public DescriptorPtr get(int i)
	{
		return (DescriptorPtr) items.elementAt(i);
	}

	public void add(DescriptorPtr item)
	{
		items.addElement(item);
	}
}
