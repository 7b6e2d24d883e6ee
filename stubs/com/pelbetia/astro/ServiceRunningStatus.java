// Stand-in for the native middleware: the running_status of an event (SWIG enum).
package com.pelbetia.astro;

public class ServiceRunningStatus
{
	private final int value;

	ServiceRunningStatus(int value)
	{
		this.value = value;
	}

	public int swigValue()
	{
		return value;
	}
}
