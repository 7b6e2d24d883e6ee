package com.pelbetia.astro.media.protocol.dripfeed;

import com.pelbetia.astro.IStreamHandlerPtr;

import java.io.IOException;
import java.io.OutputStream;

public class StreamHandlerOutputStream extends OutputStream
{
	private IStreamHandlerPtr handler;

	/**
	 * Assigns the StreamHandler to be wrapped by this OutputStream
	 * @param handler the StreamHandlerPtr
	 */
	public StreamHandlerOutputStream(IStreamHandlerPtr handler)
	{
		this.handler = handler;
	}

	/**
	 * Writes a single byte to the StreamHandler
	 * Methods calls write(short)
	 */
	@Override
	public void write(int b) throws IOException
	{
		// Keeps only the low 8 bits, sign-extended, so b = 255 is sent as -1 and b = 128 as -128.
		handler.write((short) (byte) b);
		
	}

	/**
	 * Writes a buffer of bytes to the StreamHandler
	 * Calls write(byte[] b, int len)
	 * @param data the byte data to be written
	 */
	@Override
	public void write(byte[] data) throws IOException
	{
		// The whole array is written using its own length; a null array throws
		// NullPointerException.
		handler.write(data, data.length);
	}

	/**
	 * Writes a buffer of bytes to the StreamHandler
	 * Calls write(byte[] b, int off, int len)
	 * @param data the byte data to be written
	 * @param offset the byte data offset
	 * @param len the length of data to write in bytes
	 */
	@Override
	public void write(byte[] data, int offset, int len) throws IOException
	{
		// Offset and length are passed on unchecked.
		handler.write(data, offset, len);
	}
}
