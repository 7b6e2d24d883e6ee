// Stand-in for the native middleware: hands an application manager listener to the receiver.
package com.pelbetia.astro;

public class IApplicationManagerListenerPtr
{
	private final IApplicationManagerListener listener;

	private IApplicationManagerListenerPtr(IApplicationManagerListener listener)
	{
		this.listener = listener;
	}

	public static IApplicationManagerListenerPtr create_ptr_with_null_deleter(IApplicationManagerListener listener)
	{
		return new IApplicationManagerListenerPtr(listener);
	}

	IApplicationManagerListener get()
	{
		return listener;
	}
}
