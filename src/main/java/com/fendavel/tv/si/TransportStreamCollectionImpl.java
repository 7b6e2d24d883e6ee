/*
 * Gives applications asynchronous access to transport streams and keeps a list of listeners for
 * stream changes. Each retrieve method builds a task, enqueues it on the shared SI handler queue,
 * and returns a request bound to that task and requestor. Results therefore arrive later through
 * the requestor, not through the return value. notifyListenersOf lets other classes in the package
 * send one ADD event per stream to every registered listener.
 */
package com.fendavel.tv.si;

import java.util.Vector;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.transport.TransportStream;
import javax.tv.service.transport.TransportStreamChangeEvent;
import javax.tv.service.transport.TransportStreamChangeListener;
import javax.tv.service.transport.TransportStreamCollection;

import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.obrotix.sbtvd.si.SIRequestImpl;
import com.pelbetia.astro.security.PermissionChecker;
import com.pelbetia.astro.tv.locator.AstroTvLocator;

public class TransportStreamCollectionImpl extends TransportImpl implements TransportStreamCollection
{
	/**
	 * Vector is synchronized, so adds and removes from different threads do not corrupt the list.
	 * Duplicates are allowed, so a listener added twice is notified twice, and remove drops only
	 * one copy.
	 */
	private Vector listeners = new Vector();

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.TransportStreamCollection#addTransportStreamChangeListener(javax.tv.service.transport.TransportStreamChangeListener)
	 */
	public void addTransportStreamChangeListener(TransportStreamChangeListener listener)
	{
		if (listener == null) throw new NullPointerException("listener is null!");
		listeners.add(listener);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.TransportStreamCollection#removeTransportStreamChangeListener(javax.tv.service.transport.TransportStreamChangeListener)
	 */
	public void removeTransportStreamChangeListener(TransportStreamChangeListener listener)
	{
		if (listener == null) throw new NullPointerException("listener is null!");
		listeners.remove(listener);
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.TransportStreamCollection#retrieveTransportStreams(javax.tv.service.SIRequestor)
	 */
	public SIRequest retrieveTransportStreams(SIRequestor requestor)
	{
		if (requestor == null) throw new NullPointerException("requestor is null!");
		final SIHandlerQueue handler = SIHandlerQueue.getInstance();
		final SIRequestImpl request = new SIRequestImpl(handler);
		final TransportStreamLoader command = new TransportStreamLoader(this, requestor);

		// Results reach the requestor once the queue runs the task; the returned request is how
		// the caller refers to that pending work.
		handler.enqueue(command);
		request.setTask(command);
		request.setRequestor(requestor);

		return request;
	}

	/* (non-Javadoc)
	 * @see javax.tv.service.transport.TransportStreamCollection#retrieveTransportStream(javax.tv.locator.Locator, javax.tv.service.SIRequestor)
	 */
	public SIRequest retrieveTransportStream(Locator l, SIRequestor requestor) throws InvalidLocatorException, SecurityException
	{
		if (requestor == null) throw new NullPointerException("requestor is null!");

		// The result is discarded because the call is made only to validate the locator. An
		// unusable locator fails here, before the permission check and before any task is queued.
		AstroTvLocator.createFromLocator(l);

		if (!PermissionChecker.canRead(l))
		{
			throw new SecurityException("Locator " + l.toExternalForm() + " does not have read permission");
		}
		final SIHandlerQueue handler = SIHandlerQueue.getInstance();
		final SIRequestImpl request = new SIRequestImpl(handler);
		final TransportStreamLookup command = new TransportStreamLookup(this, requestor, l);

		handler.enqueue(command);

		request.setTask(command);
		request.setRequestor(requestor);

		return request;
	}

	private void notifyListeners(TransportStream[] stream)
	{
		// Listeners are copied first so one of them can add or remove listeners during its
		// callback without disturbing this loop. Example: two streams and three listeners give six
		// callbacks, each with its own event, grouped by stream.
		Object[] snapshot = listeners.toArray();
		for (int i = 0; i < stream.length; i++)
		{
			for (int j = 0; j < snapshot.length; j++)
				((TransportStreamChangeListener) snapshot[j]).notifyChange(new TransportStreamChangeEvent(this,
						SIChangeType.ADD, stream[i]));
		}
	}

	static void notifyListenersOf(final TransportStreamCollectionImpl context, TransportStream[] events)
	{
		context.notifyListeners(events);
	}
}
