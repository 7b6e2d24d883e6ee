// Stand-in for the native middleware: runs one application. Start and stop go to the Xlet handler
// as the host does it (HostLauncher); each status change is told to the content status listeners.
package com.pelbetia.astro;

import java.util.Vector;

public class ApplicationRunnerPtr
{
	private final ApplicationPtr application;
	private IServiceContentHandler.Status_t status = IServiceContentHandler.Status_t.Status_UNINITIALIZED;
	private Vector listeners = new Vector();

	ApplicationRunnerPtr(ApplicationPtr application)
	{
		this.application = application;
	}

	public ApplicationPtr getApplication()
	{
		return application;
	}

	public ApplicationRunner.eApplicationState getApplicationState()
	{
		return ApplicationRunner.toDtvStatus(status);
	}

	public void addContentStatusListener(IContentStatusListenerPtr listener)
	{
		listeners.addElement(listener);
	}

	public void removeContentStatusListener(IContentStatusListenerPtr listener)
	{
		listeners.removeElement(listener);
	}

	public IServiceContentHandler.Error_t pause()
	{
		return change(IServiceContentHandler.Status_t.Status_STARTED, IServiceContentHandler.Status_t.Status_PAUSED);
	}

	public IServiceContentHandler.Error_t resume()
	{
		return change(IServiceContentHandler.Status_t.Status_PAUSED, IServiceContentHandler.Status_t.Status_STARTED);
	}

	boolean isRunning()
	{
		return status == IServiceContentHandler.Status_t.Status_STARTED
				|| status == IServiceContentHandler.Status_t.Status_PAUSED;
	}

	synchronized boolean start()
	{
		if (isRunning() || application.isNull())
			return false;
		HostLauncher.startApplication(application);
		setStatus(IServiceContentHandler.Status_t.Status_STARTED);
		return true;
	}

	/**
	 * The Xlet is stopped on a thread of its own (the Java side may hold its handler while asking);
	 * the listeners hear of it once it is done.
	 */
	synchronized boolean stop()
	{
		if (!isRunning())
			return false;
		setStatus(IServiceContentHandler.Status_t.Status_STOPPING);
		new Thread("ApplicationRunner-stop")
		{
			public void run()
			{
				HostLauncher.stopXlet(application.getApplicationIdentifier());
				setStatus(IServiceContentHandler.Status_t.Status_UNLOADING);
			}
		}.start();
		return true;
	}

	private synchronized IServiceContentHandler.Error_t change(IServiceContentHandler.Status_t from,
			IServiceContentHandler.Status_t to)
	{
		if (status != from)
			return IServiceContentHandler.Error_t.Error_FAILED;
		setStatus(to);
		return IServiceContentHandler.Error_t.Error_OK;
	}

	private void setStatus(IServiceContentHandler.Status_t newStatus)
	{
		status = newStatus;
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++)
			((IContentStatusListenerPtr) l[i]).get().statusChanged(newStatus);
	}
}
