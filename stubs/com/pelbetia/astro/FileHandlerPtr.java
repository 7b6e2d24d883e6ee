// Stand-in for the native middleware: an open file of the receiver's file system. Clones share the
// open file; release() closes it. A handle made without a file is null.
package com.pelbetia.astro;

import java.io.IOException;
import java.io.RandomAccessFile;

public class FileHandlerPtr
{
	private final RandomAccessFile raf;

	FileHandlerPtr(RandomAccessFile raf)
	{
		this.raf = raf;
	}

	public boolean isNull()
	{
		return raf == null;
	}

	public FileHandlerPtr clone_ptr()
	{
		return new FileHandlerPtr(raf);
	}

	/** The next byte, or -1 at the end. */
	public int getChar()
	{
		try
		{
			return raf.read();
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	/** Fills the buffer up to its size; the count read, 0 at the end, -1 on error. */
	public int readToBuffer(BufferPtr buffer)
	{
		try
		{
			byte[] b = new byte[buffer.getAsByteArray().length];
			int n = raf.read(b);
			if (n <= 0)
				return 0;
			byte[] read = new byte[n];
			System.arraycopy(b, 0, read, 0, n);
			buffer.setData(read);
			return n;
		}
		catch (IOException e)
		{
			return -1;
		}
	}

	public boolean writeFromBuffer(byte[] data, int length)
	{
		try
		{
			raf.write(data, 0, length);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public int size()
	{
		try
		{
			return (int) raf.length();
		}
		catch (IOException e)
		{
			return 0;
		}
	}

	public void seek(int pos)
	{
		try
		{
			raf.seek(pos);
		}
		catch (IOException e)
		{
		}
	}

	public void release()
	{
		try
		{
			raf.close();
		}
		catch (IOException e)
		{
		}
	}
}
