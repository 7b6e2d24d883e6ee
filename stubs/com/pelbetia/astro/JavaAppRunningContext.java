// Stand-in for the native middleware: casts of a running application context.
package com.pelbetia.astro;

public class JavaAppRunningContext
{
	public static IResourceClientPtr static_pointer_cast_to_IResourceClient(JavaAppRunningContextPtr context)
	{
		return new IResourceClientPtr((context == null || context.isNull()) ? null : context);
	}
}
