/*
 * Wraps a host transport stream handle. Its services are found by taking every service record in
 * the host's SI base and keeping those whose network id and transport stream id match this
 * stream's.
 */
package com.pelbetia.dtv.transport;

import com.pelbetia.astro.ISIBase;
import com.pelbetia.astro.IServiceDataPtr;
import com.pelbetia.astro.ITransportStreamPtr;
import com.pelbetia.astro.ServiceDataVector;
import com.sun.dtv.transport.Service;
import com.sun.dtv.transport.TransportStream;

import java.util.Vector;

/**
 * A host transport stream as JavaDTV TransportStream. Its services are those of the host's SI
 * base that it carries.
 */
public class TransportStreamWrapper implements TransportStream {

	private final ITransportStreamPtr nativeStream;

	public TransportStreamWrapper(ITransportStreamPtr nativeStream) {
		this.nativeStream = nativeStream;
	}

	public ITransportStreamPtr getNativeStream() {
		return nativeStream;
	}

	public int getId() {
		return nativeStream.getTransportStreamId();
	}

	public Service[] getServices() {
		ServiceDataVector all = new ServiceDataVector();
		// Fills the vector with every service the SI base knows, not only this stream's.
		ISIBase.getInstance().retrieveServices(all);
		Vector services = new Vector();
		for (int i = 0; i < all.size(); i++) {
			IServiceDataPtr service = all.get(i);
			// Null handles are skipped, and getId reads the id from the native stream again on
			// each pass.
			if (!service.isNull() && service.getNetworkId() == nativeStream.getNetworkId()
					&& service.getTransportStreamId() == getId()) {
				// A new wrapper is made on every call, so two calls return different objects for
				// the same service; no match gives a zero-length array.
				services.addElement(new ServiceWrapper(service.getServiceId()));
			}
		}
		Service[] result = new Service[services.size()];
		services.copyInto(result);
		return result;
	}
}
