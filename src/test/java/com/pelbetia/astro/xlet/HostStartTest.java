/*
 * Runs the host's start as a user would. One test starts WorkerXlet and builds an lwuit Calendar
 * date and a Date on the Xlet's thread. The other compiles a minimal Xlet into a temporary folder
 * and has HostLauncher.main start it from that folder.
 */
package com.pelbetia.astro.xlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.WorkerXlet;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The host's start as a user runs it.
 */
class HostStartTest
{
	@Test
	void anXletUsesDatesAndCalendars() throws Exception
	{
		WorkerXlet.start("11.1");
		// Both values are built on the Xlet's thread. Only the Date part is checked, as the
		// suffix, since the Calendar text is not fixed.
		String made = (String) WorkerXlet.call(() -> new com.sun.dtv.lwuit.Calendar().getDate() + " " + new Date(0));
		assertTrue(made.endsWith(" " + new Date(0)), made);
	}

	@Test
	void theLauncherStartsAnXletFromAFolderOfItsClassPath(@TempDir Path dir) throws Exception
	{
		// The Xlet source is written into the JUnit temporary folder and compiled with the system
		// compiler against the test class path; exit code 0 means it compiled.
		Path source = Files.writeString(dir.resolve("FolderXlet.java"), "public class FolderXlet implements javax.tv.xlet.Xlet {"
				+ " public void initXlet(javax.tv.xlet.XletContext c) {} public void startXlet() {}"
				+ " public void pauseXlet() {} public void destroyXlet(boolean u) {} }");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), source.toString()));

		// The folder is given relative to user.dir. The test then waits on app id "1.1", the id it
		// expects main to give.
		HostLauncher.main(new String[] {"FolderXlet", Paths.get(System.getProperty("user.dir")).relativize(dir).toString()});
		assertTrue(HostLauncher.waitForState("1.1", 3, 20000), "started");
		ClassLoader loader = XletHandler.createInstance().getInternalRunningContext("1.1").classLoader;
		// assertSame shows that the running context's class loader defined FolderXlet itself, so
		// the class came from the folder and not from a parent loader.
		assertSame(loader, loader.loadClass("FolderXlet").getClassLoader());
	}
}
