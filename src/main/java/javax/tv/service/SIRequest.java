package javax.tv.service;

/**
 * A handle for one asynchronous SI retrieval.
 */
public interface SIRequest {

	/**
	 * Cancels the request. The requestor is told
	 * <code>SIRequestFailureType.CANCELED</code> when the request was still pending.
	 * 
	 * @return <code>true</code> if the request was pending and is now cancelled
	 */
	public boolean cancel();
}
