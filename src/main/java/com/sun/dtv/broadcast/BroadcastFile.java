package com.sun.dtv.broadcast;

import com.pelbetia.io.FileListenerAdapter;
import com.pelbetia.io.IoFile;

import java.io.File;
import java.io.IOException;

/**
 * A file of the broadcast file system whose changes can be listened to.
 */
public class BroadcastFile extends File
{
	private FileListenerAdapter adapter;

	public BroadcastFile(String path)
	{
		super(path);
	}

	/**
	 * Throws IOException when the file cannot be found.
	 */
	public synchronized void addListener(BroadcastFileListener listener) throws IOException
	{
		FileListenerAdapter a = adapter;
		if (a == null)
		{
			a = new FileListenerAdapter(this, new IoFile(getPath()));
		}
		a.addListener(listener);
		// kept only once the file was found, so its full name is known
		adapter = a;
	}

	public synchronized void removeListener(BroadcastFileListener listener)
	{
		if (adapter != null)
		{
			adapter.removeListener(listener);
		}
	}
}
