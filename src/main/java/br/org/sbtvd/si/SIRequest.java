package br.org.sbtvd.si;

/**
 * A handle for one asynchronous retrieval of the SI database. Subclasses that can withdraw their
 * retrieval override cancelRequest.
 */
public class SIRequest {

	public SIRequest() {
	}

	/**
	 * Cancels the retrieval.
	 * 
	 * @return <code>true</code> if the retrieval was withdrawn; this plain request has nothing to
	 *         withdraw.
	 */
	public boolean cancelRequest() {
		return false;
	}

	/**
	 * Tells whether the result was already in the cache when the request was made.
	 */
	public boolean isAvailableInCache() {
		return false;
	}
}
