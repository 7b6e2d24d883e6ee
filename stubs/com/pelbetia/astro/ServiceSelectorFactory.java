// Stand-in for the native middleware: hands out the receiver's one service selector.
package com.pelbetia.astro;

public class ServiceSelectorFactory
{
	private static final IServiceSelectorPtr selector = new IServiceSelectorPtr();

	public static IServiceSelectorPtr createServiceSelector()
	{
		return selector;
	}
}
