package com.obrotix.sbtvd.si;

import com.pelbetia.astro.IServiceDataPtr;

/**
 * The service as the JavaTV SI manager and its program schedules hand it out.
 */
public class SbtvdServiceImpl extends ServiceImpl
{
	public SbtvdServiceImpl(IServiceDataPtr servicePtr)
	{
		super(servicePtr);
	}

	public IServiceDataPtr getServiceData()
	{
		return getServicePtr();
	}
}
