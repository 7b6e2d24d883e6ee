// Stand-in for the native middleware: a DSM-CC stream event (id, NPT time and private data).
package com.pelbetia.astro;

public class CStreamEvent
{
	private final int eventId;
	private final long npt;
	private final byte[] data;

	/** Broadcast side. */
	public CStreamEvent(int eventId, long npt, byte[] data)
	{
		this.eventId = eventId;
		this.npt = npt;
		this.data = data;
	}

	public int getEventId()
	{
		return eventId;
	}

	public long getEventNPT()
	{
		return npt;
	}

	public int getRawDataLength()
	{
		return data.length;
	}

	public void loadData(BufferPtr buffer)
	{
		buffer.setData((byte[]) data.clone());
	}
}
