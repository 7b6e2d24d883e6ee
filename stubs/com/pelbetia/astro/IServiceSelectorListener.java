// Stand-in for the native middleware: the director base the service selector calls back.
package com.pelbetia.astro;

public class IServiceSelectorListener
{
	public IServiceSelectorListener()
	{
	}

	public void serviceSelector_serviceSelected(ServiceSelectedEvent e)
	{
	}

	public void serviceSelector_serviceUnselected(ServiceUnselectedEvent e)
	{
	}

	public void serviceSelector_serviceAdded(ServiceAddedEvent e)
	{
	}

	public void serviceSelector_serviceRemoved(ServiceRemovedEvent e)
	{
	}

	public void serviceSelector_serviceContentAdded(ServiceContentAddedEvent e)
	{
	}

	public void serviceSelector_serviceContentRemoved(ServiceContentRemovedEvent e)
	{
	}

	public void serviceSelector_serviceContentStarted(ServiceContentStartedEvent e)
	{
	}

	public void serviceSelector_serviceContentStopped(ServiceContentStoppedEvent e)
	{
	}

	public void serviceSelector_serviceContentPaused(ServiceContentPausedEvent e)
	{
	}

	public void serviceSelector_serviceContentResumed(ServiceContentResumedEvent e)
	{
	}
}
