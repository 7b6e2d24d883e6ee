package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIRequest;

import com.pelbetia.flavor.tables.Descriptor2;

/**
 * Base of the handlers that answer from objects already held, without section dependencies.
 */
public abstract class RetrievalBase implements SIRequestHandler {

	/**
	 * The request assigned by SIRequestHelper, under both names the subclasses read it by.
	 */
	protected SIRequest request = null;
	protected SIRequest assignedRequest = null;

	public boolean setRequest(SIRequest request) {
		// Only the first non-null request is kept, as in SIInformationHandler.
		if ((assignedRequest == null) && (request != null)) {
			this.request = request;
			this.assignedRequest = request;
			return true;
		}
		return false;
	}

	public SIRequest getRequest() {
		return assignedRequest;
	}

	/**
	 * A null tag list or a tag of -1 matches anything; otherwise one of the descriptors must carry
	 * one of the tags.
	 */
	protected boolean matchTags(short[] tags, Descriptor2[] descriptors) {
		if (tags == null) {
			return true;
		}
		for (int k = 0; k < tags.length; k++) {
			if (tags[k] == -1) {
				return true;
			}
			for (int j = 0; (descriptors != null) && (j < descriptors.length) && (descriptors[j] != null); j++) {
				if (tags[k] == descriptors[j].tag) {
					return true;
				}
			}
		}
		return false;
	}
}
