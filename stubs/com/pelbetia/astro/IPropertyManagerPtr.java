// Stand-in for the native middleware: the receiver's property store, a map shared by every handle.
package com.pelbetia.astro;

import java.util.Enumeration;
import java.util.Hashtable;

public class IPropertyManagerPtr
{
	private Hashtable store;

	IPropertyManagerPtr(Hashtable store)
	{
		this.store = store;
	}

	public boolean isNull()
	{
		return store == null;
	}

	public boolean hasProperty(String key)
	{
		return store.containsKey(key);
	}

	public String getProperty(String key)
	{
		return (String) store.get(key);
	}

	public boolean setProperty(String key, String value)
	{
		if (key == null || value == null)
			return false;
		store.put(key, value);
		return true;
	}

	public StringVector getAllPropertyNames()
	{
		StringVector names = new StringVector();
		for (Enumeration e = store.keys(); e.hasMoreElements();)
			names.add((String) e.nextElement());
		return names;
	}
}
