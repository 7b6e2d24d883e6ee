// Stand-in for the native middleware: hands a content status listener to the receiver.
package com.pelbetia.astro;

public class IContentStatusListenerPtr
{
	private final IContentStatusListener listener;

	private IContentStatusListenerPtr(IContentStatusListener listener)
	{
		this.listener = listener;
	}

	public static IContentStatusListenerPtr create_ptr_with_null_deleter(IContentStatusListener listener)
	{
		return new IContentStatusListenerPtr(listener);
	}

	IContentStatusListener get()
	{
		return listener;
	}
}
