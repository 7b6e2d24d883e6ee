/*
 * Wraps a native application pointer as a DTV Application. On each call it reads the identifier,
 * name, priority, service binding, control code, visibility and content type from the pointer.
 * Other properties have fixed answers: icon flags are 0, there is one name locale, and the icon
 * locator, profiles, service and versions are null. getType turns three known content-type codes
 * into DTV type values. getIxcFullyQualifiedName builds an IXC path from the scope, the
 * application identifier and a store name.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.Application;
import com.sun.dtv.transport.Service;
import com.pelbetia.astro.ApplicationPtr;

import java.util.Arrays;

import javax.tv.locator.Locator;

public class ApplicationAdapter implements Application {

	/**
	 * Every pointer-backed getter dereferences this field, so a null pointer makes them throw
	 * NullPointerException.
	 */
	private ApplicationPtr applicationPtr;

	private static final int CONTENT_TYPE_FIRST = 1202926376;

	private static final int CONTENT_TYPE_SECOND = 1202926393;

	private static final int CONTENT_TYPE_THIRD = 1224619727;

	public ApplicationAdapter(ApplicationPtr applicationPtr) {
		this.applicationPtr = applicationPtr;
	}

	public String getAppId() {
		return applicationPtr.getApplicationIdentifier();
	}

	public int getIconFlags() {
		return 0;
	}

	public Locator getIconLocator() {
		return null;
	}

	public String getIxcFullyQualifiedName(String store, int scope)
			throws NullPointerException, IllegalArgumentException,
			IllegalStateException {
		// scope 1 is the secured scope, 2 the unsecured one
		if (scope != 1 && scope != 2) {
			// The scope is checked before the store, so an invalid scope with a null store raises
			// IllegalArgumentException, not NullPointerException.
			throw new IllegalArgumentException(
					"The scope argument MUST be equals "
							+ "com.sun.dtv.application.Application.APP_IXC_SCOPE_SECURED "
							+ "or com.sun.dtv.application.Application.APP_IXC_SCOPE_UNSECURED");
		}
		if (store == null)
			throw new NullPointerException(
					"The name argument MUST be a NOT null String identifier");

		// For example, scope 1, identifier "10.5" and store "db" give "/dtv/secured/10.5/db";
		// scope 2 puts "ixc" where "secured" is.
		return "/dtv/" + (scope == 1 ? "secured" : "ixc") + "/"
				+ getAppId() + "/" + store;
	}

	public String getName() {
		return applicationPtr.getApplicationName();
	}

	public String getName(String lang) {
		// The language argument is ignored, so every language gets the same name.
		return applicationPtr.getApplicationName();
	}

	public String[] getNameLocales() {
		return new String[] { "PTB" };
	}

	public int getPriority() {
		return applicationPtr.getApplicationPriority();
	}

	public String[] getProfiles() {
		return null;
	}

	public Service getService() {
		return null;
	}

	// Maps the engine's content type to the DTV application type
	public int getType() {
		// Any content type other than the three constants falls through to 0.
		switch (applicationPtr.getContentType()) {
		case CONTENT_TYPE_FIRST:
			return 1;
		case CONTENT_TYPE_SECOND:
			return 9;
		case CONTENT_TYPE_THIRD:
			return 32768;
		}
		return 0;
	}

	public short[] getVersion(String profileName) {
		return null;
	}

	public boolean isServiceBound() {
		return applicationPtr.isServiceBound();
	}

	public boolean isStartable() {
		com.pelbetia.astro.Application.eControlCodes controlCode = applicationPtr.getApplicationControlCode();
		// Five control codes count as startable, and any other value returns false; since equals
		// is called on controlCode, a null code throws NullPointerException here.
		if (controlCode.equals(com.pelbetia.astro.Application.eControlCodes.CTRL_CODE_AUTOSTART))
			return true;

		if (controlCode.equals(com.pelbetia.astro.Application.eControlCodes.CTRL_CODE_PRESENT))
			return true;

		if (controlCode.equals(com.pelbetia.astro.Application.eControlCodes.CTRL_CODE_REMOTE))
			return true;

		if (controlCode.equals(com.pelbetia.astro.Application.eControlCodes.CTRL_CODE_UNBOUND))
			return true;

		if (controlCode.equals(com.pelbetia.astro.Application.eControlCodes.CTRL_CODE_STORE))
			return true;

		return false;
	}

	public boolean isVisible() {
		// Calling equals on the constant means a null visibility does not throw and counts as
		// visible.
		return !com.pelbetia.astro.Application.eVisibility.VISIBILITY_HIDE_ALL.equals(applicationPtr.getVisibility());
	}

	public String toString() {
		// Built entirely from the getters, so every pointer-backed value is read again from the
		// native pointer.
		return "ApplicationAdapter [" + ", getAppId()="
				+ getAppId() + ", getType()=" + getType()
				+ ", getName()=" + getName()
				+ ", getIconFlags()=" + getIconFlags()
				+ ", getIconLocator()=" + getIconLocator()
				+ ", getPriority()=" + getPriority()
				+ ", getProfiles()="
				+ (getProfiles() != null ? Arrays.asList(getProfiles()) : null)
				+ ", isServiceBound()=" + isServiceBound()
				+ ", getService()=" + getService()
				+ ", isStartable()=" + isStartable()
				+ ", isVisible()=" + isVisible() + "]";
	}
}
