// Stand-in for the native middleware: hands out the application manager.
package com.pelbetia.astro;

public class ApplicationManagerFactory
{
	public static IApplicationManagerPtr createApplicationManager()
	{
		return new IApplicationManagerPtr();
	}
}
