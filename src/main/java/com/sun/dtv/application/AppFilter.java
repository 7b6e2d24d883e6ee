package com.sun.dtv.application;

/**
 * Selects applications; this one accepts every application, subclasses narrow it.
 */
public class AppFilter
{
	public AppFilter()
	{
	}

	public boolean accepts(Application application)
	{
		return true;
	}
}
