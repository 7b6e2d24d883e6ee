// Stand-in for the native middleware: the receiver's file system, mapped onto a local folder named
// by the system property com.pelbetia.astro.file.root ("file:///a/b" is <root>/a/b; unset, the
// root is "/"). Access rights and attributes handed to it are kept per file.
package com.pelbetia.astro;

import java.util.Hashtable;
import java.util.Vector;

public class File
{
	public static final String ROOT_PROPERTY = "com.pelbetia.astro.file.root";

	/** A MIME type as the receiver numbers it. */
	public static class eMimeType
	{
		private final int value;

		eMimeType(int value)
		{
			this.value = value;
		}

		public int swigValue()
		{
			return value;
		}
	}

	static Hashtable permissions = new Hashtable();
	static Hashtable attributes = new Hashtable();
	static Vector mimeTypes = new Vector();

	public static FilePtr getFile(String url)
	{
		return new FilePtr(toLocal(url));
	}

	/** Creates (or empties) the file named in the attributes and opens it for writing. */
	public static FileHandlerPtr create(FileAttributes fa)
	{
		java.io.File f = toLocal(fa.getFileName());
		try
		{
			java.io.RandomAccessFile raf = new java.io.RandomAccessFile(f, "rw");
			raf.setLength(0);
			attributes.put(f.getAbsolutePath(), fa.copy());
			return new FileHandlerPtr(raf);
		}
		catch (java.io.IOException e)
		{
			return new FileHandlerPtr(null);
		}
	}

	static java.io.File toLocal(String url)
	{
		if (url == null)
			return null;
		int i = url.indexOf(":/");
		String path = (i < 0) ? url : url.substring(i + 1);
		while (path.startsWith("//"))
			path = path.substring(1);
		return new java.io.File(System.getProperty(ROOT_PROPERTY, "/"), path);
	}

	/** The same value for the same MIME type string, in the order they were met. */
	static synchronized int mimeTypeIndex(String type)
	{
		if (!mimeTypes.contains(type))
			mimeTypes.addElement(type);
		return mimeTypes.indexOf(type);
	}
}
