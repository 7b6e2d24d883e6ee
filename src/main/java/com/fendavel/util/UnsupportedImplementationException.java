package com.fendavel.util;

/**
 * Thrown by operations this implementation does not offer.
 */
public class UnsupportedImplementationException extends RuntimeException
{
	public UnsupportedImplementationException()
	{
		super();
	}

	public UnsupportedImplementationException(String message)
	{
		super(message);
	}
}
