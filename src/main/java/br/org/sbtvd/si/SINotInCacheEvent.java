package br.org.sbtvd.si;

/**
 * A retrieval whose objects are not held.
 */
public class SINotInCacheEvent extends SIRetrievalEvent {

	private static final long serialVersionUID = 1L;

	public SINotInCacheEvent(Object appData, SIRequest request) {
		super(appData, request);
	}
}
