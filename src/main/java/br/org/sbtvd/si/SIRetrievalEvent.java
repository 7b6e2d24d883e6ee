package br.org.sbtvd.si;

import java.util.EventObject;

/**
 * Outcome of an SI retrieval. The source is the application data given with the request, or the
 * request itself when no data was given.
 */
public class SIRetrievalEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public SIRetrievalEvent(Object appData, SIRequest request) {
		super(appData != null ? appData : request);
	}
}
