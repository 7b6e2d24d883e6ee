package com.sun.dtv.locator;

import javax.tv.locator.Locator;

/**
 * A locator of a broadcast entity, named by its network, transport stream and service ids.
 */
public interface EntityLocator extends Locator
{
	public int getOriginalNetworkId();

	public int getTransportStreamId();

	public int getServiceId();
}
