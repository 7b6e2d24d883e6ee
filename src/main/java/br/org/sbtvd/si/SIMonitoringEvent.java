/*
 * Notice that a monitored SI table changed, carrying the object type and every id that may key the
 * change, plus an optional time window. All values are stored exactly as given, with no check, and
 * are read back through the getters.
 */
package br.org.sbtvd.si;

import java.util.Date;
import java.util.EventObject;

/**
 * A monitored table changed. The source is the SIDatabase that monitors it.
 */
public class SIMonitoringEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/**
	 * Each id is kept as given whatever the object type. The event does not mark which ids apply
	 * to which type.
	 */
	private byte objectType;
	private int networkId, bouquetId, originalNetworkId, transportStreamId, broadcasterId, serviceId;
	private Date startTime, endTime;

	public SIMonitoringEvent(SIDatabase source, byte objectType, int networkId, int bouquetId,
			int originalNetworkId, int transportStreamId, int broadcasterId, int serviceId,
			Date startTime, Date endTime) {
		super(source);
		this.objectType = objectType;
		this.networkId = networkId;
		this.bouquetId = bouquetId;
		this.originalNetworkId = originalNetworkId;
		this.transportStreamId = transportStreamId;
		this.broadcasterId = broadcasterId;
		this.serviceId = serviceId;
		// The Date objects are stored and returned without copying, so changing one after
		// construction changes what getStartTime and getEndTime return.
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public byte getSIObjectType() {
		return objectType;
	}

	public int getNetworkID() {
		return networkId;
	}

	public int getBouquetID() {
		return bouquetId;
	}

	public int getOriginalNetworkID() {
		return originalNetworkId;
	}

	public int getTransportStreamID() {
		return transportStreamId;
	}

	public int getBroadcasterID() {
		return broadcasterId;
	}

	public int getServiceID() {
		return serviceId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public Date getEndTime() {
		return endTime;
	}
}
