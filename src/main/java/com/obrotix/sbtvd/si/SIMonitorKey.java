package com.obrotix.sbtvd.si;

import br.org.sbtvd.si.SIMonitoringListener;

import com.fendavel.util.Log;

import java.util.Date;

/*
 * in order to control a SIMonitoring command
 */

public class SIMonitorKey
{
	protected Byte tableId = null;
	protected int serviceId = -1;
	protected int versionNumber = -1;
	protected int sectionNumber = -1;
	protected int originalNetworkId = -1;
	protected int transportStreamId = -1;
	protected int lastSectionNumber = -1;
	protected Date startTime = null;
	protected Date endTime = null;
	protected SIMonitoringListener listener = null;
	
	public SIMonitorKey(byte tableId, int serviceId,
			int versionNumber, int sectionNumber, int originalNetworkId,
			int transportStreamId, int lastSectionNumber, Date startTime,
			Date endTime, SIMonitoringListener listener)
	{
		super();
		this.tableId = new Byte(tableId);
		this.serviceId = serviceId;
		this.versionNumber = versionNumber;
		this.sectionNumber = sectionNumber;
		this.originalNetworkId = originalNetworkId;
		this.transportStreamId = transportStreamId;
		this.lastSectionNumber = lastSectionNumber;
		this.startTime = startTime;
		this.endTime = endTime;
		this.listener = listener;
		Log.debug("object created");
	}
	
	/**
	 * Listener and both dates are compared by reference. Two keys holding equal but distinct Date
	 * objects are therefore not equal.
	 */
	public boolean equals(Object obj)
	{
		if (obj != null && obj instanceof SIMonitorKey)
		{
			SIMonitorKey key = (SIMonitorKey)obj;
			 return (listener == key.listener &&
					tableId.byteValue() == key.tableId.byteValue() &&
					serviceId == key.serviceId &&
					originalNetworkId == key.originalNetworkId &&
					transportStreamId == key.transportStreamId &&
					versionNumber == key.versionNumber &&
					lastSectionNumber == key.lastSectionNumber &&
					sectionNumber == key.sectionNumber &&
					startTime == key.startTime &&
					endTime == key.endTime
					);
		}
		return false;
	}
	
	/**
	 * XOR of all fields. startTime and endTime must be non-null or this throws
	 * NullPointerException. tableId is always set by the constructor.
	 */
	public int hashCode()
	{
		Log.debug("executing hashCode..");
		int hashCode = ((listener!=null ? listener.hashCode() : 0) ^
						tableId.byteValue() ^
						serviceId ^
						originalNetworkId ^
						transportStreamId ^
						versionNumber ^
						lastSectionNumber ^
						sectionNumber ^
						startTime.hashCode() ^
						endTime.hashCode());
		return hashCode;
	}
	
}
