/*
 * Declares the application manager operations and hands out the object that implements them. The
 * abstract methods cover listeners, lookup by id or by filter, id building and unloading.
 */
package com.sun.dtv.application;

import com.pelbetia.dtv.application.AppManagerImpl;

import java.io.IOException;
import java.util.Enumeration;

/**
 * Lists the applications of the receiver and gives proxies to control them.
 */
public abstract class AppManager
{
	/**
	 * Protected, so only subclasses can create a manager.
	 */
	protected AppManager()
	{
	}

	public static AppManager getInstance()
	{
		// Delegates to AppManagerImpl.getImpl on each call; no instance is cached here.
		return AppManagerImpl.getImpl();
	}

	public abstract void addListener(AppManagerListener listener);

	public abstract void removeListener(AppManagerListener listener);

	public abstract Application fetch(String locator) throws IOException;

	public abstract Enumeration getActiveApplications();

	public abstract Enumeration getActiveApplications(AppFilter filter);

	public abstract Application getApplication(String appId);

	public abstract ApplicationProxy getApplicationProxy(String appId);

	public abstract Enumeration getApplications();

	public abstract Enumeration getApplications(AppFilter filter);

	public abstract String makeApplicationId(int orgId, int appId);

	public abstract void unload(String appId);
}
