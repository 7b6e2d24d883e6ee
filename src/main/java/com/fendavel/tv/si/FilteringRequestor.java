/*
 * Wraps a caller's requestor so that a result holding many service components is narrowed to the
 * one whose locator matches the requested locator. Only the first notification, success or
 * failure, is acted on; later ones are dropped through the shared notified flag. A success with no
 * matching component becomes a DATA_UNAVAILABLE failure for the wrapped requestor.
 */
package com.fendavel.tv.si;

import br.org.sbtvd.net.SBTVDLocator;

import com.fendavel.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceComponent;

class FilteringRequestor implements SIRequestor
{
	private SIRequestor requestor = null;
	private SBTVDLocator locator = null;
	/**
	 * Set by whichever notification arrives first and never cleared, so one instance serves a
	 * single request.
	 */
	private boolean notified = false;
	private final SIManagerImpl manager;

	public FilteringRequestor(SIManagerImpl manager, SIRequestor requestor, SBTVDLocator locator)
	{
		this.manager = manager;
		this.requestor = requestor;
		this.locator = locator;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRequestor#notifyFailure(javax.tv.service.SIRequestFailureType)
	 */
	public void notifyFailure(SIRequestFailureType reason)
	{
		if (notified) return;
		notified = true;

		requestor.notifyFailure(reason);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.SIRequestor#notifySuccess(javax.tv.service.SIRetrievable[])
	 */
	public void notifySuccess(SIRetrievable[] data)
	{
		deliverMatching(data);
	}

	// Forwards only the first component whose locator equals the requested one.
	private void deliverMatching(SIRetrievable[] data)
	{
		if (notified) return;
		notified = true;

		final List list = new ArrayList();

		// Each element is cast to ServiceComponent and its locator to SBTVDLocator, so a result of
		// any other type raises ClassCastException here after the notified flag is already set.
		for (int i = 0; i < data.length; i++)
		{
			final ServiceComponent component = (ServiceComponent) data[i];
			final SBTVDLocator other = (SBTVDLocator) component.getLocator();

			if (other.toExternalForm().equals(locator.toExternalForm()))
			{
				list.add(component);
				break;
			}
		}

		if (!list.isEmpty())
		{
			final SIRetrievable matches[] = new SIRetrievable[list.size()];

			int i = 0;

			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				Log.trace("i=" + i);
				matches[i] = (SIRetrievable) iterator.next();
				i++;
			}
			requestor.notifySuccess(matches);
		}
		else
		{
			requestor.notifyFailure(SIRequestFailureType.DATA_UNAVAILABLE);
		}
	}
}
