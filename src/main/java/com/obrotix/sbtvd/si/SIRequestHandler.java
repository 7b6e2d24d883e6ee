package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIIterator;
import br.org.sbtvd.si.SIRequest;

/**
 * One handler serves one request. The dispatcher checks isRetrievalComplete before calling
 * fireEvent.
 */
public interface SIRequestHandler {
    /** Retrieval state */
    boolean isRetrievalComplete();

    /**
     * fire appropriate event.
     *
     * @return true if a successful event was fired.
     */
    boolean fireEvent();

    /**
     * method to get the filled iterator object.
     */
    SIIterator createIterator();

    /**
     * associates a request to the current request handler.
     *
     * @return true, if the request was set, and didn't exist before (single request policy).
     */
    boolean setRequest(SIRequest request);

    /** returns the request associated with this handler. */
    SIRequest getRequest();
}
