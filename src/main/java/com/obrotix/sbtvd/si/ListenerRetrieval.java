/*
 * Retrieval handler answering from transport streams already in memory. fireEvent asks the
 * subclass's createIterator for the result and posts it through the database to the listener.
 * setRequest must come first so that the event carries the assigned request.
 */
package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRetrievalListener;
import br.org.sbtvd.si.SISuccessfulRetrieveEvent;

import com.pelbetia.flavor.tables.TransportStreamInfo;

/**
 * Answers once with the transport streams of a table already held.
 */
public abstract class ListenerRetrieval extends RetrievalBase implements SIRetrievalListener {

	protected SIDatabaseImpl siDatabase = null;
	protected SIRetrievalListener listener = null;
	protected Object userData = null;
	protected short[] tags = null;
	/**
	 * The array may be only partly filled; a null entry marks its end.
	 */
	private TransportStreamInfo[] tables = null;
	private boolean fired = false;

	public ListenerRetrieval(SIDatabaseImpl siDatabase, SIRetrievalListener listener,
			TransportStreamInfo[] tables, Object userData, short[] tags) {
		this.siDatabase = siDatabase;
		this.listener = listener;
		this.tables = tables;
		this.userData = userData;
		this.tags = tags;
	}

	/**
	 * Whether the stream is one of those this retrieval was given.
	 */
	protected boolean containsTable(TransportStreamInfo table) {
		// Compares by identity and stops at the first null entry, so an equal but separate object
		// is not matched.
		for (int i = 0; i < tables.length && tables[i] != null; i++) {
			if (tables[i] == table) {
				return true;
			}
		}
		return false;
	}

	public boolean fireEvent() {
		// Answers at most once; later calls return false.
		if (fired) {
			return false;
		}
		SIIterator iterator = createIterator();
		// A null iterator leaves fired unset, so a later call can still answer.
		if (iterator == null) {
			return false;
		}
		siDatabase.notifyEvent(listener, new SISuccessfulRetrieveEvent(userData, assignedRequest, iterator));
		fired = true;
		return true;
	}
}
