package br.org.sbtvd.si;

/**
 * A schedule period that cannot be monitored.
 */
public class SIInvalidPeriodException extends Exception {

	private static final long serialVersionUID = 1L;
}
