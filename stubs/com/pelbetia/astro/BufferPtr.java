// Stand-in for the native middleware: a byte buffer that the receiver fills.
package com.pelbetia.astro;

public class BufferPtr
{
	private byte[] data;

	BufferPtr(byte[] data)
	{
		this.data = data;
	}

	/** The bytes written into the buffer (at first as many zeros as its size). */
	public byte[] getAsByteArray()
	{
		return data;
	}

	/** Receiver side: the buffer now holds exactly these bytes. */
	public void setData(byte[] data)
	{
		this.data = data;
	}
}
