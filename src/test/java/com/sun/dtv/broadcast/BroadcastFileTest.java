/*
 * Tests BroadcastFile listeners added by an Xlet. The job adds listeners, posts events through
 * FileListenerManager.fileChanged under the file's absolute path, and removes listeners between
 * posts. It returns the Vector of what was heard, and the test checks that Vector after the Xlet
 * run has returned.
 */
package com.sun.dtv.broadcast;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.FileChangedEvent;
import com.pelbetia.astro.FileExpiredEvent;
import com.pelbetia.astro.FileListenerManager;
import com.pelbetia.astro.HostLauncher;
import com.pelbetia.io.OnXlet;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An Xlet's BroadcastFile listeners hear the changes and losses the host hands in. */
class BroadcastFileTest
{
	@TempDir
	File dir;

	@AfterEach
	void stop()
	{
		HostLauncher.stopXlet("7.2");
	}

	/**
	 * Records the name plus changed or lost, or ? when the event's source is not the given
	 * BroadcastFile, so the log also proves the source is the file the listener was added to.
	 */
	static BroadcastFileListener listener(final String name, final Vector heard, final BroadcastFile file)
	{
		return new BroadcastFileListener()
		{
			public void broadcastFileChanged(BroadcastFileEvent e)
			{
				heard.add(name + (e.getSource() == file ? " changed" : " ?"));
			}

			public void broadcastFileLost(BroadcastFileEvent e)
			{
				heard.add(name + (e.getSource() == file ? " lost" : " ?"));
			}
		};
	}

	@Test
	void listenersHearChangesAndLossesUntilRemoved() throws Exception
	{
		final File a = new File(dir, "iofiles/a.txt");
		a.getParentFile().mkdirs();
		Files.write(a.toPath(), "v1".getBytes());
		// The host posts events under the full path while the Xlet names the file relative to its
		// folder, and the two have to meet.
		final String name = a.getAbsolutePath();
		Vector heard = (Vector) OnXlet.run("7.2", dir.getPath(), () -> {
			Vector h = new Vector();
			// A file that does not exist refuses listeners with IOException.
			assertThrows(IOException.class, () -> new BroadcastFile("iofiles/none.txt").addListener(listener("0", h, null)));
			BroadcastFile f = new BroadcastFile("iofiles/a.txt");
			BroadcastFileListener one = listener("1", h, f);
			BroadcastFileListener two = listener("2", h, f);
			f.addListener(one);
			f.addListener(two);
			FileListenerManager.fileChanged(name, new FileChangedEvent());
			f.removeListener(one);
			// A FileExpiredEvent arrives through broadcastFileLost, and only listener two is left
			// to hear it.
			FileListenerManager.fileChanged(name, new FileExpiredEvent());
			f.removeListener(two);
			// With no listeners left, fileChanged returns false.
			assertFalse(FileListenerManager.fileChanged(name, new FileChangedEvent()));
			return h;
		});
		// Two heard the first change before one, even though one was added first, and only two
		// heard the loss.
		assertEquals("[2 changed, 1 changed, 2 lost]", heard.toString());
	}
}
