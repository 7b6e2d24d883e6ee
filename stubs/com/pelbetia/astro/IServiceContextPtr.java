// Stand-in for the native middleware: a service context, the presentation of one service of the
// selector. A URL names a content by the first hexadecimal component tag after its last '/'
// ("sbtvd-ts://11", "dtv://1.2.3/11&12").
package com.pelbetia.astro;

public class IServiceContextPtr
{
	private static long lastPointer;

	private long pointer;
	private IServicePtr service;

	protected IServiceContextPtr()
	{
	}

	/** Broadcast side: the context presenting the given service. */
	public IServiceContextPtr(IServicePtr service)
	{
		this.service = service;
		synchronized (IServiceContextPtr.class)
		{
			pointer = ++lastPointer;
		}
	}

	public static IServiceContextPtr create_null_ptr()
	{
		return new IServiceContextPtr();
	}

	protected static long getCPtr(IServiceContextPtr context)
	{
		return context == null ? 0 : context.pointer;
	}

	public boolean isNull()
	{
		return pointer == 0;
	}

	public IServiceContextPtr clone_ptr()
	{
		return this;
	}

	public IServicePtr getService()
	{
		return service == null ? new IServicePtr() : service;
	}

	public ServiceContentPtr getServiceContent(String url)
	{
		if (url != null && !isNull())
		{
			int tag;
			try
			{
				String tags = url.substring(url.lastIndexOf('/') + 1);
				tag = Integer.parseInt(tags.indexOf('&') < 0 ? tags : tags.substring(0, tags.indexOf('&')), 16);
			}
			catch (NumberFormatException e)
			{
				return ServiceContentPtr.create_null_ptr();
			}
			ServiceContentPtrVector contents = service.getAllContentsVtr();
			for (int i = 0; i < contents.size(); i++)
			{
				if (Integer.parseInt(contents.get(i).getId(), 16) == tag)
				{
					return contents.get(i);
				}
			}
		}
		return ServiceContentPtr.create_null_ptr();
	}

	public IServiceContentHandlerPtr getContentHandler(String url)
	{
		ServiceContentPtr content = getServiceContent(url);
		return content.isNull() ? IServiceContentHandlerPtr.create_null_ptr() : content.getCurrentServiceContentHandler();
	}

	public void start(String url, IResourceClientPtr client)
	{
		start(getServiceContent(url), client);
	}

	public void start(ServiceContentPtr content, IResourceClientPtr client)
	{
		if (!content.isNull())
		{
			startContent(content);
			ServiceSelectorFactory.createServiceSelector().fire(IServiceSelectorPtr.CONTENT_STARTED);
		}
	}

	public void stop(String url)
	{
		ServiceContentPtr content = getServiceContent(url);
		if (!content.isNull() && stopContent(content))
		{
			ServiceSelectorFactory.createServiceSelector().fire(IServiceSelectorPtr.CONTENT_STOPPED);
		}
	}

	public void stop()
	{
		if (!isNull())
		{
			stopContents();
			ServiceSelectorFactory.createServiceSelector().unselect(this);
			ServiceSelectorFactory.createServiceSelector().fire(IServiceSelectorPtr.UNSELECTED);
		}
	}

	/** Presents the video and audio contents, as a selection does. */
	void startContents()
	{
		ServiceContentPtrVector contents = getService().getAllContentsVtr();
		for (int i = 0; i < contents.size(); i++)
		{
			if (contents.get(i).isVideo() || contents.get(i).isAudio())
			{
				startContent(contents.get(i));
			}
		}
	}

	void stopContents()
	{
		if (!isNull())
		{
			ServiceContentPtrVector contents = service.getAllContentsVtr();
			for (int i = 0; i < contents.size(); i++)
			{
				stopContent(contents.get(i));
			}
		}
	}

	private void startContent(ServiceContentPtr content)
	{
		if (content.getCurrentServiceContentHandler().isNull())
		{
			content.setCurrentServiceContentHandler(new IServiceContentHandlerPtr(content, this));
		}
		content.getCurrentServiceContentHandler().start();
	}

	private boolean stopContent(ServiceContentPtr content)
	{
		IServiceContentHandlerPtr handler = content.getCurrentServiceContentHandler();
		if (handler.isNull())
		{
			return false;
		}
		handler.stop();
		content.setCurrentServiceContentHandler(IServiceContentHandlerPtr.create_null_ptr());
		return true;
	}
}
