// Stand-in for the native middleware: handle on a Java sections-cache filter listener.
package com.pelbetia.astro;

public class SectionsCacheFilterListenerPtr
{
	final SectionsCacheFilterListener listener;

	private SectionsCacheFilterListenerPtr(SectionsCacheFilterListener listener)
	{
		this.listener = listener;
	}

	public static SectionsCacheFilterListenerPtr create_ptr_with_null_deleter(SectionsCacheFilterListener listener)
	{
		return new SectionsCacheFilterListenerPtr(listener);
	}

	public boolean isNull()
	{
		return listener == null;
	}
}
