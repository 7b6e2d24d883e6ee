// Stand-in for the native middleware: a shared handle on a content handler (IServiceContentHandler).
// Calls on a null handle fail as they would on an empty native pointer.
package com.pelbetia.astro;

public class IServiceContentHandlerPtr
{
	private final IServiceContentHandler handler;

	public IServiceContentHandlerPtr(IServiceContentHandler handler)
	{
		this.handler = handler;
	}

	/** A handle on a new handler of the content, presented in the given service context. */
	public IServiceContentHandlerPtr(ServiceContentPtr content, IServiceContextPtr context)
	{
		this(new IServiceContentHandler(content, context));
	}

	public static IServiceContentHandlerPtr create_null_ptr()
	{
		return new IServiceContentHandlerPtr(null);
	}

	public boolean isNull()
	{
		return handler == null;
	}

	public IServiceContentHandlerPtr clone_ptr()
	{
		return new IServiceContentHandlerPtr(handler);
	}

	/** The handler this handle points to (null for a null handle). */
	public IServiceContentHandler get()
	{
		return handler;
	}

	public IServiceContentHandler.Status_t getStatus()
	{
		return handler.getStatus();
	}

	public IServiceContentHandler.Error_t fetch()
	{
		return handler.fetch();
	}

	public IServiceContentHandler.Error_t start()
	{
		return handler.start();
	}

	public IServiceContentHandler.Error_t stop()
	{
		return handler.stop();
	}

	public IServiceContentHandler.Error_t pause()
	{
		return handler.pause();
	}

	public IServiceContentHandler.Error_t resume()
	{
		return handler.resume();
	}

	public void unload()
	{
		handler.unload();
	}

	public ServiceContentPtr getServiceContent()
	{
		return handler.getServiceContent();
	}

	public IServiceContextPtr getServiceContext()
	{
		return handler.getServiceContext();
	}

	public IVisualPlayerControlPtr getServiceContentHandlerControl_VideoWindow()
	{
		return handler.getServiceContentHandlerControl_VideoWindow();
	}

	public IAudioPlayerControlPtr getServiceContentHandlerControl_AudioVolume()
	{
		return handler.getServiceContentHandlerControl_AudioVolume();
	}

	public AudioPlayerPtr getServiceContentHandlerControl_AudioPlayer()
	{
		return handler.getServiceContentHandlerControl_AudioPlayer();
	}

	public VideoPlayerPtr getServiceContentHandlerControl_VideoPlayer()
	{
		return handler.getServiceContentHandlerControl_VideoPlayer();
	}
}
