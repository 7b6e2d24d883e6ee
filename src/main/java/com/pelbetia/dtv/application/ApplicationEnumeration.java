/*
 * Copies the manager's application list into a Vector when constructed, wrapping each native
 * pointer in an ApplicationAdapter and keeping only those the filter accepts, then hands them out
 * in order. A null filter keeps every application, and a null or empty vector gives an empty
 * enumeration.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.AppFilter;
import com.pelbetia.astro.ApplicationPtr;
import com.pelbetia.astro.ApplicationPtrVector;

import java.util.Enumeration;
import java.util.Vector;

class ApplicationEnumeration implements Enumeration {
	private Vector applications = null;

	private int index = 0;

	public ApplicationEnumeration(ApplicationPtrVector vector, AppFilter filter) {

		if (vector != null && vector.size() > 0) {
			applications = new Vector();

			for (int i = 0; i < vector.size(); i++) {
				ApplicationPtr applicationPtr = vector.get(i);
				ApplicationAdapter app = new ApplicationAdapter(applicationPtr);

				if (filter == null || filter.accepts(app)) {
					applications.add(app);
				}
			}
		}
	}

	public boolean hasMoreElements() {
		if (applications != null) {
			return index < applications.size();
		}
		return false;
	}

	public Object nextElement() {
		if (applications != null && index < applications.size()) {
			// Once the elements are exhausted this returns null instead of throwing.
			return applications.get(index++);
		}
		return null;
	}
}
