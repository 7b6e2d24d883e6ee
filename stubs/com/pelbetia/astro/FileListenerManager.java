// Stand-in for the native middleware: the director base told of changes of the files it watches.
// The broadcast side hands it a change, expiry or reload of a file by its full name (see
// FilePtr.getFullName), and every manager watching that name is called back.
package com.pelbetia.astro;

import java.util.Vector;

public class FileListenerManager
{
	private static Vector managers = new Vector();

	private Vector files = new Vector();

	public FileListenerManager()
	{
		managers.addElement(this);
	}

	public boolean addFile(String fullName)
	{
		if (fullName == null || files.contains(fullName))
			return false;
		files.addElement(fullName);
		return true;
	}

	public boolean removeFile(String fullName)
	{
		return files.removeElement(fullName);
	}

	public void callBackFileChanged(String fullName, FileChangedEvent event)
	{
	}

	public void callBackFileExpired(String fullName, FileExpiredEvent event)
	{
	}

	public void callBackFileReloaded(String fullName, FileReloadedEvent event)
	{
	}

	/** Broadcast side: the file changed, expired or was reloaded; true if a manager watched it. */
	public static boolean fileChanged(String fullName, Object event)
	{
		boolean told = false;
		Object[] all = managers.toArray();
		for (int i = 0; i < all.length; i++)
		{
			FileListenerManager m = (FileListenerManager) all[i];
			if (!m.files.contains(fullName))
				continue;
			told = true;
			if (event instanceof FileExpiredEvent)
				m.callBackFileExpired(fullName, (FileExpiredEvent) event);
			else if (event instanceof FileReloadedEvent)
				m.callBackFileReloaded(fullName, (FileReloadedEvent) event);
			else
				m.callBackFileChanged(fullName, (FileChangedEvent) event);
		}
		return told;
	}
}
