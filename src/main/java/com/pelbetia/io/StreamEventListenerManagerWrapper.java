/*
 * Singleton layer over StreamEventListenerManager that shares one native filter per locator string
 * among all adapters for it. The first adapter for a filter calls addFilter and starts a list only
 * if that succeeds, and later adapters join the list. Removing the last adapter removes both the
 * filter and its map entry. notifyStreamEvent looks up the filter's list and passes the event to
 * each adapter.
 */
package com.pelbetia.io;

import com.pelbetia.astro.CStreamEvent;
import com.pelbetia.astro.StreamEventListenerManager;
import com.pelbetia.astro.collector.Collectable;
import com.fendavel.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StreamEventListenerManagerWrapper extends StreamEventListenerManager  implements Collectable
{
	private static StreamEventListenerManagerWrapper instance = null;
	
	//maps stringLocator versus List containing all adapters for same broadcast services
	private HashMap filterMap = new HashMap();
	
	public static StreamEventListenerManagerWrapper getInstance()
	{
		if (instance == null)
		{
			instance = new StreamEventListenerManagerWrapper();
		}
		return instance;
	}
	
	private StreamEventListenerManagerWrapper()
	{
		Log.trace("StreamEventListenerManagerWrapper created");
	}
	
	public void addStreamEventListenerAdapter(StreamEventListenerAdapter adapter)
	{
		String filter = adapter.getFilter();
		if (!filterMap.containsKey(filter))
		{
			// If the native filter cannot be added the adapter is not recorded, so it receives no
			// events and a later remove for it does nothing.
			if (super.addFilter(filter))
			{
				Log.debug("filter " + filter + " added!");
				List l = new ArrayList(1);
				l.add(adapter);
				filterMap.put(filter,l);
			}
			else
			{
				Log.debug("cannot add filter " + filter);
			}
		}
		else
		{
			//add in list
			List bemList = (List)filterMap.get(filter);
			bemList.add(adapter);
		}
	}
	
	public void notifyStreamEvent(String filter, CStreamEvent ev)
	{
		Log.debug("notifyStreamEvent(" + filter + "," + ev + ")");	
		if (filterMap.containsKey(filter))
		{
			List bemList = (List)filterMap.get(filter);
			Log.debug("bemList.size()=" + bemList.size());
			for (int i = bemList.size()-1 ; i >= 0  ; i--)
			{
				StreamEventListenerAdapter adapter = (StreamEventListenerAdapter)bemList.get(i);
				adapter.notifyStreamEvent(ev);
			}
		}
		else
		{
			Log.debug("Adapter to filter " + filter + " not found to not notify");
		}
	}

	public void removeStreamEventListenerAdapter(StreamEventListenerAdapter adapter)
	{
		String filter = adapter.getFilter();
		if (filterMap.containsKey(filter))
		{
			List bemList = (List)filterMap.get(filter);
			bemList.remove(adapter);
			
			// The native filter stays while any adapter for the locator remains.
			if (bemList.size() == 0)
			{
				Log.debug("will remove filter=" + filter);
				super.removeFilter(filter);
				filterMap.remove(filter);
			}	
		}
	}

	/**
	 * collect leaves filterMap null, and getInstance keeps returning this same instance.
	 */
	public void collect()
	{
		filterMap.clear();
		filterMap = null;
	}
}
