package com.pelbetia.astro.collector;

import com.fendavel.util.Log;

import java.util.Vector;

/**
 * The resources of one Xlet, kept in its AppContext under this class name and collected, newest
 * first, when the Xlet is released.
 */
public class ResourceCollectionStack
{
	private Vector collectors = new Vector();

	public ResourceCollectionStack()
	{
	}

	public synchronized void pushCollector(ResourceCollector collector)
	{
		collectors.addElement(collector);
	}

	public synchronized void removeCollector(ResourceCollector collector)
	{
		collectors.removeElement(collector);
	}

	public void collectResources()
	{
		while (true)
		{
			ResourceCollector collector;
			synchronized (this)
			{
				if (collectors.isEmpty())
					return;
				collector = (ResourceCollector) collectors.lastElement();
				collectors.removeElementAt(collectors.size() - 1);
			}
			try
			{
				collector.collect();
			}
			catch (Throwable t)
			{
				Log.error(this, "Error collecting " + collector + ": " + t);
			}
		}
	}
}
