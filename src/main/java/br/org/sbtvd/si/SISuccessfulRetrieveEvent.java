/*
 * Successful retrieval outcome, carrying the SIIterator that holds the objects found, as built by
 * ListenerRetrieval.
 */
package br.org.sbtvd.si;

/**
 * A retrieval that found its objects.
 */
public class SISuccessfulRetrieveEvent extends SIRetrievalEvent {

	private static final long serialVersionUID = 1L;

	private final SIIterator result;

	/**
	 * The source is chosen by the superclass: appData when it is not null, else the request.
	 */
	public SISuccessfulRetrieveEvent(Object appData, SIRequest request, SIIterator result) {
		super(appData, request);
		this.result = result;
	}

	public SIIterator getResult() {
		return result;
	}
}
