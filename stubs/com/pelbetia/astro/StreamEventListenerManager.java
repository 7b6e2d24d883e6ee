// Stand-in for the native middleware: the director base told of the stream events of the
// locators it filters. The broadcast side hands it a stream event for a locator, and every manager
// filtering that locator is called back.
package com.pelbetia.astro;

import java.util.Vector;

public class StreamEventListenerManager
{
	private static Vector managers = new Vector();

	private Vector filters = new Vector();

	public StreamEventListenerManager()
	{
		managers.addElement(this);
	}

	public boolean addFilter(String locator)
	{
		if (locator == null || filters.contains(locator))
			return false;
		filters.addElement(locator);
		return true;
	}

	public boolean removeFilter(String locator)
	{
		return filters.removeElement(locator);
	}

	public void notifyStreamEvent(String filter, CStreamEvent event)
	{
	}

	/** Broadcast side: a stream event for the locator; true if a manager filtered it. */
	public static boolean postStreamEvent(String locator, CStreamEvent event)
	{
		boolean told = false;
		Object[] all = managers.toArray();
		for (int i = 0; i < all.length; i++)
		{
			StreamEventListenerManager m = (StreamEventListenerManager) all[i];
			if (m.filters.contains(locator))
			{
				told = true;
				m.notifyStreamEvent(locator, event);
			}
		}
		return told;
	}
}
