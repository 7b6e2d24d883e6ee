package br.org.sbtvd.si;

/**
 * A handle for one asynchronous retrieval of the SI database, handed out by SIRequestHelper.submit.
 * SIRequestImpl withdraws its queued task instead.
 */
public class SIRequest {

	public SIRequest() {
	}

	/**
	 * Cancels the retrieval.
	 * 
	 * @return <code>true</code> if the retrieval was still pending and is withdrawn.
	 */
	public boolean cancelRequest() {
		return com.obrotix.sbtvd.si.SIRequestHelper.getInstance().cancel(this);
	}

	/**
	 * Tells whether the result was already in the cache when the request was made.
	 */
	public boolean isAvailableInCache() {
		return false;
	}
}
