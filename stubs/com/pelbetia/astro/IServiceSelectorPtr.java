// Stand-in for the native middleware: the service selector over the service contexts handed to it
// (addServiceContext). Selecting a context tunes to it on a thread of its own, as the receiver
// does, presents its video and audio contents and tells the listeners; stopping the current
// context leaves none current.
package com.pelbetia.astro;

import com.fendavel.util.Log;

import java.util.Vector;

public class IServiceSelectorPtr
{
	static final int SELECTED = 1;
	static final int UNSELECTED = 2;
	static final int ADDED = 3;
	static final int CONTENT_STARTED = 7;
	static final int CONTENT_STOPPED = 8;

	private Vector contexts = new Vector();
	private Vector listeners = new Vector();
	private IServiceContextPtr current = IServiceContextPtr.create_null_ptr();

	IServiceSelectorPtr()
	{
	}

	/** Broadcast side: a service context found in the stream. */
	public void addServiceContext(IServiceContextPtr context)
	{
		contexts.addElement(context);
		fire(ADDED);
	}

	public boolean isNull()
	{
		return false;
	}

	public IServiceContextPtrVector getAvailableServiceContexts()
	{
		return new IServiceContextPtrVector(contexts);
	}

	public synchronized IServiceContextPtr getCurrentService()
	{
		return current;
	}

	/** The transport stream of the current service, from the stream table when it lists it. */
	public ITransportStreamPtr getCurrentTS()
	{
		IServicePtr service = getCurrentService().getService();
		if (service.isNull())
		{
			return ITransportStreamPtr.create_null_ptr();
		}
		MPTransportStream ts = service.getMPTransportStream();
		ITransportStreamPtrVector streams = IStreamTable.getAllTransportStreams();
		for (int i = 0; i < streams.size(); i++)
		{
			if (streams.get(i).getNetworkId() == ts.getOriginalNetworkId() && streams.get(i).getTransportStreamId() == ts.getTransportStreamId())
			{
				return streams.get(i);
			}
		}
		return new ITransportStreamPtr(ts.getOriginalNetworkId(), ts.getTransportStreamId());
	}

	public void selectServiceContext(final IServiceContextPtr context)
	{
		if (context.isNull() || !contexts.contains(context) || context == getCurrentService())
		{
			return;
		}
		new Thread("service selector")
		{
			public void run()
			{
				synchronized (IServiceSelectorPtr.this)
				{
					current.stopContents();
					current = context;
				}
				context.startContents();
				fire(SELECTED);
			}
		}.start();
	}

	/** A stopped context is no longer the current one. */
	synchronized void unselect(IServiceContextPtr context)
	{
		if (current == context)
		{
			current = IServiceContextPtr.create_null_ptr();
		}
	}

	public void addServiceSelectorListener(IServiceSelectorListenerPtr listener)
	{
		listeners.addElement(listener);
	}

	public void removeServiceSelectorListener(IServiceSelectorListenerPtr listener)
	{
		listeners.removeElement(listener);
	}

	void fire(int code)
	{
		Object[] all = listeners.toArray();
		for (int i = 0; i < all.length; i++)
		{
			IServiceSelectorListener l = ((IServiceSelectorListenerPtr) all[i]).listener;
			// A listener that throws is logged; the others are still told, as by the receiver.
			try
			{
				switch (code)
				{
					case SELECTED: l.serviceSelector_serviceSelected(new ServiceSelectedEvent()); break;
					case UNSELECTED: l.serviceSelector_serviceUnselected(new ServiceUnselectedEvent()); break;
					case ADDED: l.serviceSelector_serviceAdded(new ServiceAddedEvent()); break;
					case CONTENT_STARTED: l.serviceSelector_serviceContentStarted(new ServiceContentStartedEvent()); break;
					case CONTENT_STOPPED: l.serviceSelector_serviceContentStopped(new ServiceContentStoppedEvent()); break;
				}
			}
			catch (RuntimeException e)
			{
				Log.error(e);
			}
		}
	}
}
