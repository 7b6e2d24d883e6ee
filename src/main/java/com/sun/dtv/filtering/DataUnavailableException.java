package com.sun.dtv.filtering;

/**
 * Thrown when the data of a section is not (or no longer) available.
 */
public class DataUnavailableException extends Exception
{
	public DataUnavailableException()
	{
	}

	public DataUnavailableException(String message)
	{
		super(message);
	}
}
