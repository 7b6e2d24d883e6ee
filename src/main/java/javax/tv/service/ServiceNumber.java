package javax.tv.service;

/**
 * A service that has a number.
 */
public interface ServiceNumber {

	public int getServiceNumber();
}
