// Stand-in for the native middleware: allocates byte buffers.
package com.pelbetia.astro;

public class Buffer
{
	public static BufferPtr createBuffer(int size)
	{
		return new BufferPtr(new byte[size]);
	}
}
