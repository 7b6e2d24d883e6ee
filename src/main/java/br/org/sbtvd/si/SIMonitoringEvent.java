package br.org.sbtvd.si;

import java.util.Date;
import java.util.EventObject;

/**
 * A monitored table changed. The source is the SIDatabase that monitors it.
 */
public class SIMonitoringEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public SIMonitoringEvent(SIDatabase source, byte objectType, int networkId, int bouquetId,
			int originalNetworkId, int transportStreamId, int broadcasterId, int serviceId,
			Date startTime, Date endTime) {
		super(source);
	}
}
