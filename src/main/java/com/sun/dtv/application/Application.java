/*
 * Describes an application through read-only getters: id, names in several languages, icon,
 * priority, profiles and their versions, its service, its type, and flags for binding,
 * startability and visibility.
 */
package com.sun.dtv.application;

import com.sun.dtv.transport.Service;

import javax.tv.locator.Locator;

/**
 * The description of an application known to the AppManager.
 */
public interface Application
{
	public String getAppId();

	public int getIconFlags();

	public Locator getIconLocator();

	public String getIxcFullyQualifiedName(String store, int scope);

	public String getName();

	public String getName(String language);

	public String[] getNameLocales();

	public int getPriority();

	public String[] getProfiles();

	public Service getService();

	public int getType();

	public short[] getVersion(String profileName);

	public boolean isServiceBound();

	public boolean isStartable();

	public boolean isVisible();
}
