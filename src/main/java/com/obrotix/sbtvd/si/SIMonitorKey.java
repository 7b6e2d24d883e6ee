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
	 * The listener is compared by reference. A null date matches any date, so a key built without
	 * dates finds the one added with them.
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
					sameDate(startTime, key.startTime) &&
					sameDate(endTime, key.endTime)
					);
		}
		return false;
	}
	
	private static boolean sameDate(Date date1, Date date2)
	{
		return (date1 == null) || (date2 == null) || date1.equals(date2);
	}
	
	/**
	 * XOR of all fields but the dates, which equals may match as any. tableId is always set by the
	 * constructor.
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
						sectionNumber);
		return hashCode;
	}
	
}
