// Stand-in for the native middleware: std::vector<INetworkDataPtr> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class NetworkDataVector
{
	private Vector items = new Vector();

	public NetworkDataVector()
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

	public INetworkDataPtr get(int i)
	{
		return (INetworkDataPtr) items.elementAt(i);
	}

	public void add(INetworkDataPtr item)
	{
		items.addElement(item);
	}
}
