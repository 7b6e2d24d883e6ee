package br.org.sbtvd.si;

/**
 * The objects found by a successful retrieval, handed out one at a time.
 */
public interface SIIterator {

	int numberOfRemainingObjects();

	boolean hasMoreElements();

	Object nextElement();
}
