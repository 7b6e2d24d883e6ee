package javax.tv.service;

/**
 * Receives the result of an asynchronous SI retrieval.
 */
public interface SIRequestor {

	/**
	 * Called with the retrieved objects when the retrieval succeeds.
	 */
	public void notifySuccess(SIRetrievable[] result);

	/**
	 * Called with the reason when the retrieval fails.
	 */
	public void notifyFailure(SIRequestFailureType reason);
}
