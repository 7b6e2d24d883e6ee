package br.org.sbtvd.si;

/**
 * Told of the outcome of an SI retrieval.
 */
public interface SIRetrievalListener {

	void postRetrievalEvent(SIRetrievalEvent event);
}
