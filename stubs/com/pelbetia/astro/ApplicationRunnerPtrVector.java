// Stand-in for the native middleware: std::vector of application runners.
package com.pelbetia.astro;

import java.util.Vector;

public class ApplicationRunnerPtrVector
{
	private Vector items = new Vector();

	public long size()
	{
		return items.size();
	}

	public ApplicationRunnerPtr get(int i)
	{
		return (ApplicationRunnerPtr) items.elementAt(i);
	}

	public void add(ApplicationRunnerPtr p)
	{
		items.addElement(p);
	}
}
