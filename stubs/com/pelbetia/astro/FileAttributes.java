// Stand-in for the native middleware: the name, expiry date, priority and generic attributes of
// one file.
package com.pelbetia.astro;

import java.util.Hashtable;

public class FileAttributes
{
	/** The persistence level of a priority is 65535 less its value. */
	public enum eFilePriority
	{
		FILE_PRIORITY_HIGH(0), FILE_PRIORITY_MEDIUM(0x7FFF), FILE_PRIORITY_LOW(0xBFFF), FILE_PRIORITY_UNKNOWN(0xFFFF);

		private final int value;

		eFilePriority(int value)
		{
			this.value = value;
		}

		public int swigValue()
		{
			return value;
		}
	}

	private String fileName;
	private long expirationDate;
	private eFilePriority priority = eFilePriority.FILE_PRIORITY_UNKNOWN;
	private Hashtable generic = new Hashtable();

	public FileAttributes()
	{
	}

	FileAttributes copy()
	{
		FileAttributes fa = new FileAttributes();
		fa.fileName = fileName;
		fa.expirationDate = expirationDate;
		fa.priority = priority;
		fa.generic = (Hashtable) generic.clone();
		return fa;
	}

	String getFileName()
	{
		return fileName;
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	public long getExpirationDate()
	{
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate)
	{
		this.expirationDate = expirationDate;
	}

	public eFilePriority getPriority()
	{
		return priority;
	}

	public void setPriority(eFilePriority priority)
	{
		this.priority = priority;
	}

	public int getNumGenericAttributes()
	{
		return generic.size();
	}

	public void setGenericAttribute(String name, String value)
	{
		generic.put(name, value);
	}
}
