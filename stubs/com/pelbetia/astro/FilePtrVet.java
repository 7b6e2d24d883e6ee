// Stand-in for the native middleware: std::vector of file handles.
package com.pelbetia.astro;

import java.util.Vector;

public class FilePtrVet
{
	private Vector items = new Vector();

	public long size()
	{
		return items.size();
	}

	public FilePtr get(int i)
	{
		return (FilePtr) items.elementAt(i);
	}

	public void add(FilePtr p)
	{
		items.addElement(p);
	}
}
