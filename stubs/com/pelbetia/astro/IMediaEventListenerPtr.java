// Stand-in for the native middleware: a handle on a media event listener handed to the host.
package com.pelbetia.astro;

public class IMediaEventListenerPtr
{
	private final IMediaEventListener listener;

	private IMediaEventListenerPtr(IMediaEventListener listener)
	{
		this.listener = listener;
	}

	public static IMediaEventListenerPtr create_ptr_with_null_deleter(IMediaEventListener listener)
	{
		return new IMediaEventListenerPtr(listener);
	}

	public boolean isNull()
	{
		return listener == null;
	}

	IMediaEventListener get()
	{
		return listener;
	}
}
