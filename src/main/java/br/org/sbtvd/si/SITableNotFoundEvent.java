package br.org.sbtvd.si;

/**
 * A retrieval whose table is not broadcast.
 */
public class SITableNotFoundEvent extends SIRetrievalEvent {

	private static final long serialVersionUID = 1L;

	public SITableNotFoundEvent(Object appData, SIRequest request) {
		super(appData, request);
	}
}
