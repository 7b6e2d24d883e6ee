// Stand-in for the native middleware: the director base told when the status of a content (here an
// application run by an ApplicationRunnerPtr) changes.
package com.pelbetia.astro;

public class IContentStatusListener
{
	public void statusChanged(IServiceContentHandler.Status_t status)
	{
	}
}
