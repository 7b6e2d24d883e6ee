/*
 * Ties a ServiceContextAdapter to resource collection: the constructor accepts only a non-null
 * ServiceContextAdapter, and release destroys that adapter.
 */
package com.pelbetia.astro.tv.service.selection;

import com.pelbetia.astro.collector.ResourceCollector;
import com.fendavel.util.Log;

import javax.tv.service.selection.ServiceContext;

public class ServiceContextCollector extends ResourceCollector {

	private ServiceContextAdapter adapter;

	public ServiceContextCollector(ServiceContext context) {
		if (context == null) {
			throw new IllegalArgumentException("ServiceContext must not be null");
		}

		// Other ServiceContext implementations are rejected up front, since release depends on the
		// adapter's destroy.
		if (!(context instanceof ServiceContextAdapter)) {
			throw new IllegalArgumentException("It must be a ServiceContextAdapter object");
		}
		
		this.adapter = (ServiceContextAdapter) context;
	}
	
	public void release() {
		Log.trace("Entering");
		this.adapter.destroy();
	}

}
