package javax.tv.service;

import java.util.Date;

/**
 * An object that is retrieved through the SI API.
 */
public interface SIRetrievable {

	/**
	 * Returns the time when this object was last updated from the broadcast.
	 */
	public Date getUpdateTime();
}
