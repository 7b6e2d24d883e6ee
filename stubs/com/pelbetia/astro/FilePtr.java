// Stand-in for the native middleware: a handle on a file or folder of the receiver's file system,
// here a file of the local folder (see File). A handle made without a file is null.
package com.pelbetia.astro;

import java.util.Arrays;

public class FilePtr
{
	private final java.io.File file;

	FilePtr(java.io.File file)
	{
		this.file = file;
	}

	public boolean isNull()
	{
		return file == null;
	}

	public FilePtr clone_ptr()
	{
		return new FilePtr(file);
	}

	public void delete()
	{
	}

	public boolean exists()
	{
		return file.exists();
	}

	public boolean isValid()
	{
		return file.exists();
	}

	public boolean isDirectory()
	{
		return file.isDirectory();
	}

	public String getName()
	{
		return file.getName();
	}

	/** The folder holding the file. */
	public String getPath()
	{
		return file.getParent();
	}

	/** The name the file listeners know the file by: its local absolute path. */
	public String getFullName()
	{
		return file.getAbsolutePath();
	}

	public FilePtr getParent()
	{
		return new FilePtr(file.getParentFile());
	}

	public FilePtrVet getChildren()
	{
		FilePtrVet children = new FilePtrVet();
		java.io.File[] files = file.listFiles();
		if (files != null)
		{
			Arrays.sort(files);
			for (int i = 0; i < files.length; i++)
				children.add(new FilePtr(files[i]));
		}
		return children;
	}

	public int size()
	{
		return (int) file.length();
	}

	public boolean unlink()
	{
		File.permissions.remove(file.getAbsolutePath());
		File.attributes.remove(file.getAbsolutePath());
		return file.delete();
	}

	public String getMimeTypeStr()
	{
		return java.net.URLConnection.guessContentTypeFromName(file.getName());
	}

	public File.eMimeType getMimeType(String type)
	{
		return new File.eMimeType(File.mimeTypeIndex(type));
	}

	public String getLastModificationDate()
	{
		return String.valueOf(file.lastModified());
	}

	/** A null handle when the application may not read the file. */
	public FileHandlerPtr openForReading(String appPackage, String appName)
	{
		if (!getAccessPermissions(appPackage, appName).hasReadApplicationAccessRight())
			return new FileHandlerPtr(null);
		try
		{
			return new FileHandlerPtr(new java.io.RandomAccessFile(file, "r"));
		}
		catch (java.io.IOException e)
		{
			return new FileHandlerPtr(null);
		}
	}

	/** A null handle when the application may not write the file; else emptied unless appending. */
	public FileHandlerPtr openForWriting(String appPackage, String appName, boolean append)
	{
		if (!getAccessPermissions(appPackage, appName).hasWriteApplicationAccessRight())
			return new FileHandlerPtr(null);
		try
		{
			java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rw");
			if (append)
				raf.seek(raf.length());
			else
				raf.setLength(0);
			return new FileHandlerPtr(raf);
		}
		catch (java.io.IOException e)
		{
			return new FileHandlerPtr(null);
		}
	}

	/** The rights kept for the file, else the local file's own for the application only. */
	public FileAccessPermissions getAccessPermissions(String appPackage, String appName)
	{
		FileAccessPermissions kept = (FileAccessPermissions) File.permissions.get(file.getAbsolutePath());
		FileAccessPermissions p = new FileAccessPermissions();
		if (kept != null)
			p.copyFrom(kept);
		else
			p.setPermissions(false, false, false, false, false, false, file.canRead(), file.canWrite(), file.canExecute());
		return p;
	}

	public void setAccessPermissions(String appPackage, String appName, FileAccessPermissions permissions)
	{
		FileAccessPermissions kept = new FileAccessPermissions();
		kept.copyFrom(permissions);
		File.permissions.put(file.getAbsolutePath(), kept);
	}

	public FileAttributes getFileAttributes(String appPackage, String appName)
	{
		FileAttributes kept = (FileAttributes) File.attributes.get(file.getAbsolutePath());
		return (kept != null) ? kept.copy() : new FileAttributes();
	}

	public void setFileAttributes(String appPackage, String appName, FileAttributes attributes)
	{
		File.attributes.put(file.getAbsolutePath(), attributes.copy());
	}

	public String toString()
	{
		return "FilePtr[" + file + "]";
	}
}
