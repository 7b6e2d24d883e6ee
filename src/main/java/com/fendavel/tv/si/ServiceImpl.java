/*
 * Describes one service by name, service number, service type and SI type, taken either from
 * constructor arguments or from native service data. The locator is fixed to null here, and
 * equality, hashing and hasMultipleInstances all go through getLocator. Major and minor numbers
 * are held apart and change only through their setters.
 */
package com.fendavel.tv.si;

import com.pelbetia.astro.IServiceDataPtr;

import javax.tv.locator.Locator;
import javax.tv.service.SIElement;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceInformationType;
import javax.tv.service.ServiceNumber;
import javax.tv.service.ServiceType;

public class ServiceImpl extends SIRetrievableBase implements SIElement, Service, ServiceNumber
{
	private String name;
	private ServiceType serviceType;
	private Locator locator = null;
	private ServiceInformationType serviceInformationType;
	private int serviceNumber;
	private int majorNumber = 0;
	private int minorNumber = 0;
	
	public ServiceImpl(String name, boolean return_orginal_ts, ServiceType serviceType, ServiceInformationType serviceInformationType, int majorNumber, int minorNumber)
	{
		this.name = name;
		this.serviceType = serviceType;
		this.serviceInformationType = serviceInformationType;
		// The service number is taken from majorNumber; the majorNumber and minorNumber fields
		// keep 0 until their setters run.
		this.serviceNumber = majorNumber;
	}

	public ServiceImpl(IServiceDataPtr serviceData)
	{
		name = serviceData.getServiceName();
		// The native service id becomes the service number; from this source the type is always
		// digital TV and the SI type unknown.
		serviceNumber = serviceData.getServiceId();
		serviceType = ServiceType.DIGITAL_TV;
		serviceInformationType = ServiceInformationType.UNKNOWN;
	}

	public String getName()
	{
		return(name);
	}

	public boolean hasMultipleInstances()
	{
		return getLocator().hasMultipleTransformations();
	}

	public ServiceType getServiceType()
	{
		return(serviceType);
	}

	public Locator getLocator()
	{
		return null;
	}

	public ServiceInformationType getServiceInformationType()
	{
		return(serviceInformationType);
	}

	public int getServiceNumber()
	{
		return(serviceNumber);
	}

	public SIRequest retrieveDetails(SIRequestor requestor)
	{
		if (requestor == null)
			throw new NullPointerException("requestor is NULL!");
		return null;
	}

	public boolean equals(Object obj)
	{
		// Only another ServiceImpl can be equal, and null fails here; the comparison then goes by
		// locator, name, service type identity and multiple-instance flag, in that order.
		if (!(obj instanceof ServiceImpl))
			return false;

		Service other = (Service) obj;
		if (!other.getLocator().equals(this.getLocator()))
			return false;
		if (!other.getName().equals(this.getName()))
			return false;
		if (other.getServiceType() != this.getServiceType())
			return false;
		if (other.hasMultipleInstances() != this.hasMultipleInstances())
			return false;
		return true;
	}
	
	public int hashCode()
	{
		// The hash comes from the locator alone, matching equals, which requires equal locators.
		Locator locator = this.getLocator();
		return(locator.hashCode());
	}

	/**
	 * @param majorNumber the majorNumber to set
	 */
	public void setMajorNumber(int majorNumber)
	{
		this.majorNumber = majorNumber;
	}

	/**
	 * @return the majorNumber
	 */
	public int getMajorNumber()
	{
		return majorNumber;
	}

	/**
	 * @param minorNumber the minorNumber to set
	 */
	public void setMinorNumber(int minorNumber)
	{
		this.minorNumber = minorNumber;
	}

	/**
	 * @return the minorNumber
	 */
	public int getMinorNumber()
	{
		return minorNumber;
	}
}
