/*
 * Tests an Xlet's file access. IoFile paths resolve against the folder passed to OnXlet.run, so a
 * relative name like iofiles/a.txt reaches a file the test wrote under its temporary directory.
 * FileInputStreamAstro and FileOutputStreamAstro resolve paths the same way, and they obey the
 * access rights that FileAttributesHelper saves with a file. Before each test a.txt holds hello,
 * and after each test the Xlet 7.1 is stopped.
 */
package com.pelbetia.io;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.HostLauncher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An Xlet's files, under the stand-in's folder, through IoFile, the FileAstro streams and the helpers. */
class IoFileTest
{
	/**
	 * JUnit makes a fresh directory for each test, and its path becomes the Xlet's base folder.
	 */
	@TempDir
	File dir;

	File a;

	@BeforeEach
	void files() throws Exception
	{
		// Written through plain java.io with the full path before the Xlet exists, so inside the
		// Xlet the same file is iofiles/a.txt.
		a = new File(dir, "iofiles/a.txt");
		a.getParentFile().mkdirs();
		Files.write(a.toPath(), "hello".getBytes());
	}

	@AfterEach
	void stop()
	{
		// Runs even when a test fails, so each test starts 7.1 with no earlier instance left.
		HostLauncher.stopXlet("7.1");
	}

	/**
	 * Reads at most 64 bytes in one call, which is enough for these short files. A result of -1 at
	 * end of file is clamped to 0, so an empty file gives an empty string. The relative path is
	 * resolved for the running Xlet, so callers use this inside OnXlet.run jobs.
	 */
	static String read(String path) throws Exception
	{
		FileInputStreamAstro in = new FileInputStreamAstro(null, new File(path));
		byte[] b = new byte[64];
		int n = in.read(b);
		in.close();
		return new String(b, 0, Math.max(n, 0));
	}

	@Test
	void resolvesListsReadsAppendsAndCreates() throws Exception
	{
		OnXlet.run("7.1", dir.getPath(), () -> {
			IoFile f = new IoFile("iofiles/a.txt");
			assertTrue(f.isFile());
			// 5 is the byte count of hello.
			assertEquals(5, f.length());
			assertEquals("a.txt", f.getName());
			IoFile data = new IoFile("iofiles");
			assertTrue(data.isDirectory());
			assertEquals(5, new IoFile(data, "a.txt").length());
			assertEquals(Arrays.asList("a.txt"), Arrays.asList(data.list()));
			// parents and children keep their path, so a child built from them finds its file
			assertEquals("iofiles", f.getParent());
			assertEquals(5, new IoFile(f.getParentFile(), "a.txt").length());
			// Built before its folder exists. The folder and z.txt are then made through java.io,
			// and exists() has to see them, so the IoFile does not settle its answer when it is
			// constructed.
			IoFile later = new IoFile(new IoFile("iofiles/later"), "z.txt");
			assertTrue(new File(dir, "iofiles/later").mkdir() && new File(dir, "iofiles/later/z.txt").createNewFile());
			assertTrue(later.exists());
			// Children from listFiles keep the relative parent path, not the full temporary path.
			assertEquals("iofiles/later", new IoFile("iofiles/later").listFiles()[0].getParent());
			assertEquals("hello", read("iofiles/a.txt"));

			// Append mode on the absolute file a: the 6 bytes of " world" go after hello, giving
			// hello world.
			FileOutputStreamAstro out = new FileOutputStreamAstro(null, a, true);
			out.write(" world".getBytes(), 0, 6);
			out.close();
			assertEquals("hello world", read("iofiles/a.txt"));

			// A relative java.io.File also resolves in the Xlet folder, and the test thread checks
			// the file at dir/iofiles/new.txt after the job.
			out = new FileOutputStreamAstro(null, new File("iofiles/new.txt"), false);
			out.write('x');
			out.close();
			return null;
		});
		assertEquals("x", new String(Files.readAllBytes(new File(dir, "iofiles/new.txt").toPath())));
	}

	@Test
	void keepsRightsAndAttributesAndRefusesWritingReadOnlyFiles() throws Exception
	{
		File b = new File(dir, "iofiles/b.txt");
		Files.write(b.toPath(), "bee".getBytes());
		OnXlet.run("7.1", dir.getPath(), () -> {
			Properties p = new Properties();
			// Rights r allow reading only. The persistence level given as 40000 reads back as
			// 32768.
			p.setProperty(FileAttributesHelper.ACCESS_RIGHTS, "r");
			p.setProperty(FileAttributesHelper.EXPIRATION_DATE, "1700000000000");
			p.setProperty(FileAttributesHelper.PERSISTENCE_LEVEL, "40000");
			FileAttributesHelper h = new FileAttributesHelper(a, p);
			h.saveFileAccessPermissions();
			h.saveFileAttributes();

			// A new helper built from the file alone reads the saved values back, so they belong
			// to the file and not to the first helper.
			Properties q = new FileAttributesHelper(a).getProperties();
			assertEquals("r", q.getProperty(FileAttributesHelper.ACCESS_RIGHTS));
			assertEquals("1700000000000", q.getProperty(FileAttributesHelper.EXPIRATION_DATE));
			assertEquals("32768", q.getProperty(FileAttributesHelper.PERSISTENCE_LEVEL));
			// Opening for overwrite is refused with FileNotFoundException before anything is
			// truncated, as the unchanged hello shows.
			assertThrows(FileNotFoundException.class, () -> new FileOutputStreamAstro(null, a, false));
			assertEquals("hello", read("iofiles/a.txt"));

			// setReadOnly keeps the application's read right
			assertEquals("rw", new FileAttributesHelper(b).getProperties().getProperty(FileAttributesHelper.ACCESS_RIGHTS));
			assertTrue(new IoFile("iofiles/b.txt").setReadOnly());
			// Append mode is refused as well, and b keeps bee.
			assertThrows(FileNotFoundException.class, () -> new FileOutputStreamAstro(null, b, true));
			assertEquals("bee", read("iofiles/b.txt"));

			// the security manager is asked for a file that exists too
			File c = new File(dir, "iofiles/c.txt");
			Files.write(c.toPath(), "sea".getBytes());
			// Refuses only a write FilePermission on c's exact path. The open must therefore
			// consult the security manager even though c already exists and has no saved rights.
			System.setSecurityManager(new SecurityManager() {
				public void checkPermission(Permission p) {
					if (p instanceof FilePermission && p.getName().equals(c.getPath()) && p.getActions().contains("write"))
						throw new SecurityException(p.getName());
				}
			});
			// The finally removes the manager even if the assertion fails, so its refusal cannot
			// reach later code.
			try {
				assertThrows(SecurityException.class, () -> new FileOutputStreamAstro(null, c, false));
			} finally {
				System.setSecurityManager(null);
			}
			// The refused open left c untouched.
			assertEquals("sea", read("iofiles/c.txt"));
			return null;
		});
	}
}
