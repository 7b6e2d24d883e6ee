// Stand-in for the native middleware: std::vector of applications.
package com.pelbetia.astro;

import java.util.Vector;

public class ApplicationPtrVector
{
	private Vector items = new Vector();

	public long size()
	{
		return items.size();
	}

	public ApplicationPtr get(int i)
	{
		return (ApplicationPtr) items.elementAt(i);
	}

	public void add(ApplicationPtr p)
	{
		items.addElement(p);
	}
}
