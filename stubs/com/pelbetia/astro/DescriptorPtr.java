// Stand-in for the native middleware: one raw descriptor (tag and payload without tag and length).
package com.pelbetia.astro;

public class DescriptorPtr
{
	private short tag;
	private byte[] data;

	public DescriptorPtr(int tag, byte[] data)
	{
		this.tag = (short) tag;
		this.data = data;
	}

	public short getTag()
	{
		return tag;
	}

	public int getLength()
	{
		return data.length;
	}

	/** Puts the payload into the buffer. */
	public boolean getData(BufferPtr out)
	{
		out.setData((byte[]) data.clone());
		return true;
	}
}
