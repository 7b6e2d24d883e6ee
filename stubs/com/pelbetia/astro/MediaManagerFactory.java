// Stand-in for the native middleware: makes the players of media files and URLs (none for a
// missing file or a URL that cannot be opened) and of drip-fed video. A media player reports its
// events to the listener it was made or registered with; the players not released yet are listed
// in handlers (newest last) for the broadcast side.
package com.pelbetia.astro;

import java.net.URL;
import java.util.Vector;

public class MediaManagerFactory
{
	public static final Vector handlers = new Vector();

	public static IServiceContentHandlerPtr createMediaHandler(IResourceClientPtr client, FilePtr file, IMediaEventListenerPtr listener)
	{
		if (file.isNull() || !file.exists())
			return IServiceContentHandlerPtr.create_null_ptr();
		return create(client, ServiceContentPtr.VIDEO, listener);
	}

	public static IServiceContentHandlerPtr createMediaHandler(IResourceClientPtr client, String url, IMediaEventListenerPtr listener)
	{
		try
		{
			new URL(url).openStream().close();
		}
		catch (Exception e)
		{
			return IServiceContentHandlerPtr.create_null_ptr();
		}
		return create(client, ServiceContentPtr.MULTIMEDIA, listener);
	}

	public static IServiceContentHandlerPtr createVideoHandler(IResourceClientPtr client, IStreamHandlerPtr stream)
	{
		IServiceContentHandlerPtr handler = create(client, ServiceContentPtr.VIDEO, null);
		if (!handler.isNull() && stream != null)
			stream.content = handler.getServiceContent();
		return handler;
	}

	public static IStreamHandlerPtr createMemoryStreamHandler()
	{
		return new IStreamHandlerPtr();
	}

	public static void registerResource(IServiceContentHandlerPtr handler, IMediaEventListenerPtr listener)
	{
		handler.get().mediaListener = listener;
		if (!handlers.contains(handler.get()))
			handlers.addElement(handler.get());
	}

	public static boolean releaseHandler(IServiceContentHandlerPtr handler, IMediaEventListenerPtr listener)
	{
		if (handler == null || handler.isNull() || !handlers.removeElement(handler.get()))
			return false;
		handler.get().mediaListener = null;
		return true;
	}

	private static IServiceContentHandlerPtr create(IResourceClientPtr client, int kind, IMediaEventListenerPtr listener)
	{
		if (client == null || client.isNull())
			return IServiceContentHandlerPtr.create_null_ptr();
		IServiceContentHandler handler = new IServiceContentHandler(new ServiceContentPtr(0, kind),
				ServiceSelectorFactory.createServiceSelector().getCurrentService());
		handler.unload();
		handler.mediaListener = listener;
		if (listener != null)
			handlers.addElement(handler);
		return new IServiceContentHandlerPtr(handler);
	}
}
