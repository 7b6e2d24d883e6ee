// Stand-in for the native middleware: a handle on a Java selector listener handed to the selector.
package com.pelbetia.astro;

public class IServiceSelectorListenerPtr
{
	IServiceSelectorListener listener;

	private IServiceSelectorListenerPtr(IServiceSelectorListener listener)
	{
		this.listener = listener;
	}

	public static IServiceSelectorListenerPtr create_ptr_with_null_deleter(IServiceSelectorListener listener)
	{
		return new IServiceSelectorListenerPtr(listener);
	}

	public boolean isNull()
	{
		return listener == null;
	}
}
