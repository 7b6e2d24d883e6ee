// Stand-in for the native middleware: a handle on a resource (a content handler's decoders).
package com.pelbetia.astro;

public class ResourceProxyPtr
{
	Object resource;

	public ResourceProxyPtr(Object resource)
	{
		this.resource = resource;
	}
}
