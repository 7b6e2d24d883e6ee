package com.sun.dtv.filtering;

/**
 * A copy of bytes taken from a section.
 */
public class DataSectionDataBuffer
{
	private byte[] data;

	public DataSectionDataBuffer()
	{
	}

	public void setData(byte[] data)
	{
		this.data = data;
	}

	public byte[] getData()
	{
		return data;
	}
}
