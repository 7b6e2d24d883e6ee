// Stand-in for the native middleware: hands out the one property store of the receiver.
package com.pelbetia.astro;

import java.util.Hashtable;

public class PropertyManagerFactory
{
	private static final Hashtable store = new Hashtable();

	public static IPropertyManagerPtr createPropertyManager()
	{
		return new IPropertyManagerPtr(store);
	}
}
