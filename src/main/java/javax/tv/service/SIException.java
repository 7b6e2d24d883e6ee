package javax.tv.service;

/**
 * Reports an error in the SI data or its access.
 */
public class SIException extends Exception {

	public SIException(String reason) {
		super(reason);
	}
}
