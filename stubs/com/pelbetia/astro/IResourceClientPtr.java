// Stand-in for the native middleware: a handle on the client (an application) holding decoders.
package com.pelbetia.astro;

public class IResourceClientPtr
{
	private Object client;

	public IResourceClientPtr(Object client)
	{
		this.client = client;
	}

	public static IResourceClientPtr create_null_ptr()
	{
		return new IResourceClientPtr(null);
	}

	public boolean isNull()
	{
		return client == null;
	}
}
