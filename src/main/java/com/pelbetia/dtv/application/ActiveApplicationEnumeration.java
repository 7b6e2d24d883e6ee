/*
 * Builds a snapshot of the running application contexts when constructed and hands them out as
 * ApplicationProxyImpl objects through the Enumeration interface. Each runner's application is
 * wrapped in an ApplicationAdapter only so the filter can test it, and a null filter accepts every
 * context.
 */
package com.pelbetia.dtv.application;

import com.sun.dtv.application.AppFilter;
import com.pelbetia.astro.ApplicationRunnerPtr;
import com.pelbetia.astro.ApplicationRunnerPtrVector;

import java.util.Enumeration;
import java.util.Vector;

class ActiveApplicationEnumeration implements Enumeration {

	/**
	 * Stays null when the source vector is null or empty, so both methods below then report an
	 * empty enumeration.
	 */
	private Vector applications = null;
	private int index = 0;

	public ActiveApplicationEnumeration(ApplicationRunnerPtrVector vector,
			AppFilter filter) {

		if (vector != null && vector.size() > 0) {
			applications = new Vector();

			for (int i = 0; i < vector.size(); i++) {
				ApplicationRunnerPtr runner = vector.get(i);
				ApplicationAdapter app = new ApplicationAdapter(runner
						.getApplication());

				if (app != null && (filter == null || filter.accepts(app))) {
					ApplicationProxyImpl proxy = new ApplicationProxyImpl(runner);
					applications.add(proxy);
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
			// The post-increment returns the current element and advances the cursor; past the end
			// this returns null instead of throwing NoSuchElementException.
			return applications.get(index++);
		}
		return null;
	}
}
