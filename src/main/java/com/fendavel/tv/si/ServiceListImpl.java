package com.fendavel.tv.si;

import java.util.Collections;
import java.util.Iterator;
import java.util.Vector;

import com.pelbetia.astro.tv.locator.AstroTvLocator;
import com.pelbetia.astro.tv.service.navigation.ServiceIteratorImpl;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.ServiceNumber;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.SortNotAvailableException;

public class ServiceListImpl implements ServiceList {
	private Vector services;

	/**
	 * Keeps the given Vector without copying it. Later changes by the caller show up here, and the
	 * sort methods reorder the caller's Vector.
	 */
	public ServiceListImpl(Vector vector) {
		if (vector == null) {
			throw new NullPointerException("vector == NULL");
		}
		this.services = vector;
	}

	public boolean contains(Service service) {
		if (service == null) {
			throw new NullPointerException("service == NULL!");
		}
		return services.contains(service);
	}

	public ServiceIterator createServiceIterator() {
		return new ServiceIteratorImpl(this);
	}

	public ServiceList filterServices(ServiceFilter filter) {
		if (filter == null) {
			// A null filter yields a new Vector holding the same Service objects.
			return new ServiceListImpl((Vector) services.clone());
		}

		Vector vector = new Vector();
		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			Service service = (Service) iter.next();
			if (filter.accept(service)) {
				vector.add(service);
			}
		}
		return new ServiceListImpl(vector);
	}

	public Service findService(Locator locator) throws InvalidLocatorException {
		// The result is discarded; only the checks on the locator matter here.
		AstroTvLocator.createFromLocator(locator);

		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			Service service = (Service) iter.next();
			// Linear search in list order, so the first match wins.
			if (service.getLocator().equals(locator)) {
				return service;
			}
		}
		// Returns null when no service matches.
		return null;
	}

	public Service getService(int index) {
		if ((index < 0) || (index >= services.size())) {
			throw new IndexOutOfBoundsException("index < 0 OR index >= " + services.size());
		} else {
			return (Service) services.elementAt(index);
		}
	}

	public int indexOf(Service service) {
		return services.indexOf(service);
	}

	public int size() {
		return services.size();
	}

	/**
	 * Returns a hash code value for the object.
	 * 
	 */
	public int hashCode() {
		// Sum of element hash codes, with null counting as 0. The sum ignores order, e.g. hashes 3
		// and 5 give 8 either way. Lists equal under equals() therefore always share a hash.
		int hashcode = 0;
		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			Service service = (Service) iter.next();
			if (service != null) {
				hashcode += service.hashCode();
			}
		}
		return hashcode;
	}

	/**
	 * Compares this object to the specified object. The result is true if and only
	 * if the argument is not null and the argument is a ServiceListImpl object with
	 * same size and same elements in the same order
	 * 
	 */
	public boolean equals(Object obj) {
		// Only another ServiceListImpl can compare equal. Another ServiceList with the same
		// elements does not.
		if ((obj == null) || !(obj instanceof ServiceListImpl)) {
			return false;
		}
		ServiceList anotherServiceList = (ServiceList) obj;

		if (anotherServiceList.size() != size()) {
			return false;
		}

		for (int i = 0; i < size(); i++) {
			Service service1 = getService(i);
			Service service2 = anotherServiceList.getService(i);
			// A null entry matches only a null at the same index.
			if ((service1 == null) && (service2 != null)) {
				return false;
			}
			if ((service1 != null) && (!service1.equals(service2))) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Sort services in the service list by their name.
	 * 
	 * @return ServiceList - representing same services and is sorted by Service
	 *         names
	 */
	public ServiceList sortByName() {
		// Sorts in place and returns this, so the backing Vector is reordered.
		Collections.sort(services, new ServiceNameComparator(this));

		return this;
	}

	/**
	 * Sort services in the service list by their number.
	 * 
	 * @return ServiceList - representing same services sorted by their number
	 * @throw SortNotavailable Exception if sort by number is not available
	 */
	public ServiceList sortByNumber() throws SortNotAvailableException {
		// Every element is checked before sorting, so a failure leaves the order untouched.
		Iterator iter = services.iterator();
		while (iter.hasNext()) {
			Service service = (Service) iter.next();
			if (!(service instanceof ServiceNumber)) {
				throw new SortNotAvailableException("Object [" + service.toString() + "] is not a service!!!");
			}
		}

		Collections.sort(services, new ServiceNumberComparator(this));

		return this;
	}
}
