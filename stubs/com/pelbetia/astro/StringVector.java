// Stand-in for the native middleware: std::vector<std::string> wrapper.
package com.pelbetia.astro;

import java.util.Vector;

public class StringVector
{
	private Vector items = new Vector();

	public StringVector()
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

	public String get(int i)
	{
		return (String) items.elementAt(i);
	}

	public void add(String s)
	{
		items.addElement(s);
	}
}
