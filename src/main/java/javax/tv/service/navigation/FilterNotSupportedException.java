package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * The requested filter is not supported.
 */
public class FilterNotSupportedException extends SIException {

	public FilterNotSupportedException(String reason) {
		super(reason);
	}
}
