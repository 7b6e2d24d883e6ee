package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * The requested sort is not available for a service list.
 */
public class SortNotAvailableException extends SIException {

	public SortNotAvailableException(String reason) {
		super(reason);
	}
}
