/*
 * Serves JavaTV network lookups asynchronously and tells registered listeners about the networks
 * found. retrieveNetwork and retrieveNetworks check their input, put a NetworkLocatorLookup or
 * NetworkListLookup task on the shared SIHandlerQueue, wrap it in an SIRequestImpl and return at
 * once. The task later reports to the requestor and calls dispatchNetworkChanges, which fans each
 * result out to the listeners. The listener Vector is shared between registration calls and that
 * dispatch.
 */
package com.fendavel.tv.si;

import java.util.Vector;

import com.obrotix.sbtvd.si.SIHandlerQueue;
import com.obrotix.sbtvd.si.SIRequestImpl;
import com.pelbetia.astro.security.PermissionChecker;
import com.pelbetia.astro.tv.locator.AstroTvLocator;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.transport.Network;
import javax.tv.service.transport.NetworkChangeEvent;
import javax.tv.service.transport.NetworkChangeListener;
import javax.tv.service.transport.NetworkCollection;

public class NetworkCollectionImpl extends TransportImpl implements NetworkCollection {

	/**
	 * Vector synchronizes each add and remove, and dispatch iterates over a copy of the listeners
	 * taken when it starts.
	 */
	private Vector listeners = new Vector();

	public void addNetworkChangeListener(NetworkChangeListener listener) {
		if (listener == null) {
			throw new NullPointerException("listener is null!");
		} else {
			// Duplicates are allowed: a listener added twice gets every event twice, and one
			// remove deletes only its first occurrence.
			listeners.add(listener);
		}

	}

	public void removeNetworkChangeListener(NetworkChangeListener listener) {
		if (listener == null) {
			throw new NullPointerException("listener is null!");
		} else {
			// Removing a listener that was never added has no effect.
			listeners.remove(listener);
		}

	}

	public SIRequest retrieveNetwork(Locator locator, SIRequestor requestor) throws InvalidLocatorException,
			SecurityException {

		if (requestor == null) {
			throw new NullPointerException("requestor is null!");
		}

		// The converted locator is not kept, but the call runs before the permission check and
		// before anything is queued, so an exception it throws stops the request here.
		AstroTvLocator.createFromLocator(locator);
		// Denial is thrown on the caller's thread as SecurityException rather than being reported
		// through requestor.notifyFailure.
		if (!PermissionChecker.canRead(locator)) {
			throw new SecurityException("Locator " + locator.toExternalForm() + " does not have read permission");
		}

		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(queue);
		NetworkLocatorLookup lookup = new NetworkLocatorLookup(this, locator, requestor);
		// The requestor hears nothing from this method; its success or failure callback comes from
		// the queued task.
		queue.enqueue(lookup);
		request.setTask(lookup);
		request.setRequestor(requestor);

		return request;
	}

	public SIRequest retrieveNetworks(SIRequestor requestor) {
		if (requestor == null) {
			throw new NullPointerException("requestor is null!");
		}

		// No permission check here; NetworkListLookup checks read permission itself when it runs
		// and reports a denial as DATA_UNAVAILABLE.
		SIHandlerQueue queue = SIHandlerQueue.getInstance();
		SIRequestImpl request = new SIRequestImpl(queue);
		NetworkListLookup lookup = new NetworkListLookup(this, requestor);
		queue.enqueue(lookup);
		request.setTask(lookup);
		request.setRequestor(requestor);

		return request;
	}

	private void notifyNetworkChanges(Network[] list) {
		Object[] snapshot = listeners.toArray();
		// Each network and each listener get their own ADD event, network by network: 2 networks
		// and 3 listeners give 6 notifyChange calls, with all 3 listeners told about the first
		// network before any hears of the second. An empty list or no listeners sends nothing.
		for (int i = 0; i < list.length; i++) {
			for (int j = 0; j < snapshot.length; j++) {
				((NetworkChangeListener) snapshot[j]).notifyChange(new NetworkChangeEvent(this, SIChangeType.ADD,
						list[i]));
			}
		}
	}

	/**
	 * Package-level static entry point that lets the lookup tasks reach the private notifier.
	 */
	static void dispatchNetworkChanges(NetworkCollectionImpl networkCollection, Network[] list) {
		networkCollection.notifyNetworkChanges(list);
	}

}
