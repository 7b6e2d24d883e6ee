/*
 * Serves properties from a native property manager first and from a plain defaults table second.
 * Writes are routed by key, and the key listings, size and list output merge both sources. The
 * constructor fails fast if the factory hands back a null manager.
 */
package com.pelbetia.util;

import com.pelbetia.astro.IPropertyManagerPtr;
import com.pelbetia.astro.PropertyManagerFactory;
import com.pelbetia.astro.StringVector;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.PropertyPermission;

/**
 * Properties backed by the native property manager, falling back to the given defaults.
 */
public class ManagedProperties extends Properties
{
	private static final long SERIAL_VERSION = 1L;

	IPropertyManagerPtr propertyManager;
	Properties defaults;

	public ManagedProperties(Properties defaults)
	{
		super(defaults);
		this.defaults = defaults;
		propertyManager = PropertyManagerFactory.createPropertyManager();
		if(propertyManager.isNull())
			throw new IllegalStateException(
			    "PropertyManagerFactory failed to create object");
	}

	public String getProperty(String key)
	{
		return getProperty(key, null);
	}

	public String getProperty(String key, String defaultValue)
	{
		SecurityManager security = System.getSecurityManager();
		// The read permission is checked before either source is consulted, so a denied caller
		// gets a SecurityException rather than a value or the default.
		if(security != null)
			security.checkPermission( new PropertyPermission(key, "read") );
		// A native value wins even when the defaults table holds the same key.
		if(propertyManager.hasProperty(key))
			return propertyManager.getProperty(key);
		String property = defaults.getProperty(key);
		return (property == null) ? defaultValue : property;
	}

	public synchronized Object setProperty(String key, String value)
	{
		// The caller is identified by the class name of the thread's context class loader. Writes
		// from a thread whose loader is the xlet loader are refused.
		if (Thread.currentThread().getContextClassLoader()!=null &&	"com.pelbetia.astro.xlet.XletClassLoader".equals(Thread.currentThread().getContextClassLoader().getClass().getName()))
		{
			throw new SecurityException("Method System.setProperty(String) should not be called by Ginga applications!");
		}
		
		// Keys containing "pelbetia" go to the native manager, and the result is the new value on
		// success or null on failure. Other keys are kept in the defaults table.
		if(key.indexOf("pelbetia") >= 0)
		{
			if (propertyManager.setProperty(key, value))
			{
				return value;
			}
			else
			{
				return null;
			}
		}
		else
		{
		  return defaults.setProperty(key, value);
		}
	}
	

	public synchronized boolean containsKey(Object key) {
		boolean result  = false;
		String[] propertyNames = getAllKeys();

		for (int j = 0; j < propertyNames.length; j++) {
			// The key is cast to String, so a non-String key throws ClassCastException instead of
			// returning false.
			if (propertyNames[j].equals((String)key)) {
				result = true;
			}
		}

		return result;
	}
	
	
	public void list(PrintStream out) {
		String[] allProperties = getAllKeys();
		for (int j = 0; j < allProperties.length; j++) {
			out.println(allProperties[j] + "=" +
					getProperty(allProperties[j]));
		}
	}

	public void list(PrintWriter out) {
		String[] allProperties = getAllKeys();
		for (int j = 0; j < allProperties.length; j++) {
			out.println(allProperties[j] + "=" +
					getProperty(allProperties[j]));
		}
	}

	private String[] getAllKeys() {
		StringVector propertyNames = propertyManager.getAllPropertyNames();
		// The array is sized for both sources together, so a key present in both is listed twice.
		// For the same reason size counts it twice.
		String[] allPropertyNames = new String[(int)propertyNames.size() + defaults.size()];
		
		int count;
		for(count = 0; count < (int)propertyNames.size(); count++)
			allPropertyNames[count] = propertyNames.get(count);

		// defaults.keys() yields only entries stored directly in the defaults table, not keys from
		// any defaults that table itself has.
		Enumeration propertyKeys = defaults.keys();
		while(propertyKeys.hasMoreElements()) 
		{
		  allPropertyNames[count] = (String)propertyKeys.nextElement();
		  count++;
		}
		
		return allPropertyNames;
	}
	public synchronized int size()
	{
		return (int)propertyManager.getAllPropertyNames().size() + defaults.size();
	}
	public Enumeration propertyNames()
	{
		// Only names from the defaults table are returned; names held by the native manager are
		// left out.
		return defaults.propertyNames();
	}
}
