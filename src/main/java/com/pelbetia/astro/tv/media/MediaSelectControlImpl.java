/*
 * Keeps a player's selected service components as a list of locator strings, seeded at
 * construction from the service context's active URIs. Every change first passes each locator
 * through AstroTvLocator.createFromLocator and, when a security manager is installed, checks
 * MediaSelectPermission, before the list is touched. add and remove push the whole list to the
 * service context through ServiceSelectionHelper only while the player is Started. select replaces
 * the list and always pushes it. getCurrentSelection rebuilds Locator objects from the stored
 * strings.
 */
package com.pelbetia.astro.tv.media;

import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.pelbetia.astro.tv.locator.AstroTvLocator;

import java.awt.Component;
import java.security.Permission;
import java.util.List;

import javax.media.Player;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;
import javax.tv.media.MediaSelectControl;
import javax.tv.media.MediaSelectListener;
import javax.tv.media.MediaSelectPermission;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * This class controls the selection of service components
 */
public class MediaSelectControlImpl implements MediaSelectControl {

	Player player;

	IServiceContextPtr serviceContext;

	/**
	 * Stores external-form strings rather than Locator objects, so membership tests compare exact
	 * URI text.
	 */
	List selectedLocators;

	public MediaSelectControlImpl(Player player,
			IServiceContextPtr serviceContext) {
		this.player = player;
		this.serviceContext = serviceContext;
		selectedLocators = ServiceSelectionHelper
				.listActiveServiceUris(serviceContext);
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#addMediaSelectListener(javax.tv.media.MediaSelectListener)
	 */
	public void addMediaSelectListener(MediaSelectListener listener) {
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#getCurrentSelection()
	 */
	public Locator[] getCurrentSelection() {
		Locator[] selection = new Locator[selectedLocators.size()];
		for (int i = 0; i < selection.length; i++) {
			try {
				// Each stored string is parsed back into a new Locator. A string the factory
				// rejects surfaces as IllegalStateException, because this method declares no
				// checked exceptions.
				selection[i] = LocatorFactory.getInstance().createLocator((String) selectedLocators.get(i));
			} catch (MalformedLocatorException e) {
				throw new IllegalStateException(e.getMessage());
			}
		}
		return selection;
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#removeMediaSelectListener(javax.tv.media.MediaSelectListener)
	 */
	public void removeMediaSelectListener(MediaSelectListener listener) {
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#getControlComponent()
	 */
	public Component getControlComponent() {
		return null;
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#add(javax.tv.locator.Locator)
	 */
	public void add(Locator locator) throws InvalidLocatorException,
			InvalidServiceComponentException, InsufficientResourcesException,
			SecurityException {
		// The returned locator is not kept. The call runs before the permission check and the list
		// change, so any exception it throws leaves the selection untouched.
		AstroTvLocator.createFromLocator(locator);

		SecurityManager sm = System.getSecurityManager();
		// only if a security manager is installed
		if (sm != null) {
			Permission perm = new MediaSelectPermission(locator);
			sm.checkPermission(perm);
		}

		String uri = locator.toExternalForm();
		// Adding a URI that is already selected returns silently, without reselecting.
		if (selectedLocators.contains(uri))
			return;
		selectedLocators.add(uri);

		// In any other player state only the stored list changes, and the service context is not
		// called.
		if (player.getState() == Player.Started) {
			// Apply the updated selection
			ServiceSelectionHelper.selectServices(serviceContext,
					selectedLocators);
		}
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#remove(javax.tv.locator.Locator)
	 */
	public void remove(Locator locator) throws InvalidLocatorException,
			InvalidServiceComponentException, SecurityException {
		AstroTvLocator.createFromLocator(locator);
		SecurityManager sm = System.getSecurityManager();
		// only if a security manager is installed
		if (sm != null) {
			Permission perm = new MediaSelectPermission(locator);
			sm.checkPermission(perm);
		}
		String uri = locator.toExternalForm();
		// Unlike add, a URI that is not in the selection is an error rather than a no-op.
		if (!selectedLocators.contains(uri)) {
			throw new InvalidLocatorException(locator);
		}
		selectedLocators.remove(uri);

		if (player.getState() == Player.Started) {
			// Apply the updated selection
			ServiceSelectionHelper.selectServices(serviceContext,
					selectedLocators);
		}
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#replace(javax.tv.locator.Locator,
	 *      javax.tv.locator.Locator)
	 */
	public void replace(Locator currentLocator, Locator newLocator)
			throws InvalidLocatorException,
			InvalidServiceComponentException, InsufficientResourcesException,
			SecurityException {
		AstroTvLocator.createFromLocator(currentLocator);
		AstroTvLocator.createFromLocator(newLocator);

		// If add throws after remove has succeeded, currentLocator stays removed. While the player
		// is Started, the service context is updated twice, once per step.
		remove(currentLocator);
		add(newLocator);
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#select(javax.tv.locator.Locator)
	 */
	public void select(Locator locator) throws InvalidLocatorException,
			InvalidServiceComponentException, InsufficientResourcesException,
			SecurityException {
		AstroTvLocator.createFromLocator(locator);

		// A single locator goes through the array path as a one-element array.
		select(new Locator[] { locator });
	}

	/**
	 * @see javax.tv.media.MediaSelectControl#select(javax.tv.locator.Locator[])
	 */
	public void select(Locator[] locators) throws InvalidLocatorException,
			InvalidServiceComponentException, InsufficientResourcesException,
			SecurityException {
		// Null and empty input are rejected before any locator is examined.
		if ((locators == null) || (locators.length == 0)) {
			throw new IllegalArgumentException(
					"Either components is null or a zero-length array");
		}
		for (int i = 0; i < locators.length; i++) {
			AstroTvLocator.createFromLocator(locators[i]);
		}
		// Every permission is checked before the list is cleared, so a failed check leaves the
		// previous selection intact.
		SecurityManager sm = System.getSecurityManager();
		// only if a security manager is installed
		if (sm != null) {
			for (int i = 0; i < locators.length; i++) {
				Permission perm = new MediaSelectPermission(locators[i]);
				sm.checkPermission(perm);
			}
		}
		// Clear old list
		selectedLocators.clear();
		// Duplicate locators in the array are stored as repeated URIs. The new list is pushed
		// whatever the player state, unlike add and remove.
		for (int i = 0; i < locators.length; i++) {
			String uri = locators[i].toExternalForm();
			selectedLocators.add(uri);
		}
		// Select services
		ServiceSelectionHelper.selectServices(serviceContext, selectedLocators);
	}

}
