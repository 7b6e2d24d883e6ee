/*
 * Reports the delivery system of the default network interface as a JavaTV delivery system type,
 * and keeps service details change listeners. notifyServiceDetailsChange announces a details
 * object as an addition to each listener registered when the call began.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.INetworkInterface$eDeliverySystemType;
import com.pelbetia.astro.NetworkManager;

import java.util.Collections;
import java.util.Vector;

import javax.tv.service.SIChangeType;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.transport.ServiceDetailsChangeEvent;
import javax.tv.service.transport.ServiceDetailsChangeListener;
import javax.tv.service.transport.Transport;

public class TransportImpl implements Transport
{
	/**
	 * Locked on itself for adds and removes; created in the constructor.
	 */
	private Vector listeners;
	
	public void addServiceDetailsChangeListener(ServiceDetailsChangeListener listener)
	{
		if (listener == null)
			throw new NullPointerException("listener is NULL!");
		synchronized(listeners)
		{
			if (!listeners.contains(listener))
				listeners.add(listener);
		}
	}

	public void removeServiceDetailsChangeListener(ServiceDetailsChangeListener listener)
	{
		if (listener == null)
			throw new NullPointerException("listener is NULL!");
		synchronized(listeners)
		{
			listeners.remove(listener);
		}
	}
	
	public Vector getListeners()
	{
		// A copy of the Vector, so callers can iterate while listeners are added or removed.
		return(Vector)listeners.clone();
	}
	
	public TransportImpl()
	{
		super();
		listeners = new Vector();
	}

	public DeliverySystemType getDeliverySystemType()
	{
		INetworkInterface$eDeliverySystemType type = NetworkManager.getDefaultNI().getDeliverySystemType();
		
		return toDeliverySystemType(type);
	}
	
	public static DeliverySystemType toDeliverySystemType(INetworkInterface$eDeliverySystemType type)
	{
		// Null and any value not mapped below give UNKNOWN.
		DeliverySystemType dsType=DeliverySystemType.UNKNOWN;
		if( type != null )
		{
			// Matched by swigValue numbers rather than object identity, so distinct wrapper
			// objects for the same value still map.
			if( type.swigValue() == INetworkInterface$eDeliverySystemType.CABLE.swigValue() )
			{
				dsType=DeliverySystemType.CABLE;
			}
			else if( type.swigValue() == INetworkInterface$eDeliverySystemType.SATELLITE.swigValue() )
			{
				dsType=DeliverySystemType.SATELLITE;
			}
			else if( type.swigValue() == INetworkInterface$eDeliverySystemType.TERRESTRIAL.swigValue() )
			{
				dsType=DeliverySystemType.TERRESTRIAL;
			}
			else
			{
				dsType=DeliverySystemType.UNKNOWN;
			}
		}
		
		return dsType;
	}
	
	public void notifyServiceDetailsChange(ServiceDetails serviceDetails)
	{
		// Iterating a snapshot lets a listener add or remove listeners during the round without
		// changing who is called now; every event is of type ADD.
		Vector snapshot = getListeners();
		for(int i = 0; i < snapshot.size(); i++)
		((ServiceDetailsChangeListener)snapshot.get(i)).notifyChange(
			new ServiceDetailsChangeEvent(this, SIChangeType.ADD, serviceDetails));
	}
}
