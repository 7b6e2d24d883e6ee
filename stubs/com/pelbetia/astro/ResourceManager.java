// Stand-in for the native middleware: the decoder resource manager. The stand-in reserves no
// decoders, so a release drops the handle's hold on its resource and nothing more.
package com.pelbetia.astro;

public class ResourceManager
{
	public static void releaseResource(ResourceProxyPtr proxy)
	{
		if (proxy != null)
		{
			proxy.resource = null;
		}
	}
}
