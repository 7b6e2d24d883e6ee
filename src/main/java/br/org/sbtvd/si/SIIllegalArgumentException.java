package br.org.sbtvd.si;

/**
 * An SI request or monitor was given an invalid argument.
 */
public class SIIllegalArgumentException extends Exception {

	private static final long serialVersionUID = 1L;

	public SIIllegalArgumentException(String message) {
		super(message);
	}
}
