package com.sun.dtv.application;

import java.util.EventListener;

/**
 * Told when the list of applications changes.
 */
public interface AppManagerListener extends EventListener
{
	public void appRefresh();

	public void appAdded(Application application);

	public void appRemoved(Application application);
}
