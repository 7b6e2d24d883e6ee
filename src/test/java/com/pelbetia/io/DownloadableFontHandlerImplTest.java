/*
 * Checks that an Xlet can install a font from a file URL through DownloadableFontHandler and then
 * find it by name, and that files which are not fonts are refused. Each test runs its body on an
 * Xlet thread through OnXlet.run. It then stops that Xlet with HostLauncher.stopXlet on the test
 * thread, so the last lookup checks what is left once the Xlet has ended.
 */
package com.pelbetia.io;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.xlet.DownloadableFontHandler;
import com.sun.dtv.ui.FontFileException;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An Xlet installs a downloadable font from a file URL and finds it by name until it ends. */
class DownloadableFontHandlerImplTest
{
	@TempDir
	File dir;

	/** An offset table listing the tables a TrueType font must have. */
	static byte[] trueType()
	{
		String[] tags = { "cmap", "glyf", "head", "hhea", "hmtx", "loca", "maxp", "name", "post" };
		// The header is an int, two shorts and an int, 12 bytes, and each record is 16 bytes, so 9
		// tags need 12 + 16 * 9 = 156 bytes, plus 4 more that stay zero.
		ByteBuffer b = ByteBuffer.allocate(12 + 16 * tags.length + 4);
		// Writes the version word and the table count 9, with zeros for the rest of the header.
		b.putInt(0x00010000).putShort((short) tags.length).putShort((short) 0).putInt(0);
		// Each record is the 4-byte tag followed by a zero checksum, offset and length, so the
		// tables are listed but hold no data.
		for (int i = 0; i < tags.length; i++)
			b.put(tags[i].getBytes()).putInt(0).putInt(0).putInt(0);
		return b.array();
	}

	@Test
	void installsTrueTypeFontsAndRefusesOtherFiles() throws Exception
	{
		final File ttf = new File(dir, "Sans.ttf");
		Files.write(ttf.toPath(), trueType());
		// Both refused files keep the .ttf ending, so the handler has to judge the bytes and not
		// the name: one is plain text, the other is only two bytes long.
		final File txt = new File(dir, "Note.ttf");
		Files.write(txt.toPath(), "this is no font at all".getBytes());
		final File cut = new File(dir, "Cut.ttf");
		Files.write(cut.toPath(), new byte[] { 0, 1 });
		OnXlet.run("7.6", dir.getPath(), () -> {
			DownloadableFontHandler h = DownloadableFontHandler.getInstance();
			h.installFont(ttf.toURI().toURL());
			// The font bytes carry no name text, and the lookup key Sans is the file name without
			// .ttf.
			Font f = h.getInstalledFont("Sans");
			assertEquals("Sans", f.getName());
			assertEquals(Font.PLAIN, f.getStyle());
			assertThrows(FontFileException.class, () -> h.installFont(txt.toURI().toURL()));
			// A refused install leaves nothing behind under that file's name.
			assertNull(h.getInstalledFont("Note"));
			assertThrows(FontFileException.class, () -> h.installFont(cut.toURI().toURL()));
			return null;
		});
		HostLauncher.stopXlet("7.6");
		// Once the Xlet has stopped, the handler no longer returns the font it installed.
		assertNull(DownloadableFontHandler.getInstance().getInstalledFont("Sans"));
	}

	@Test
	void aShortUrlOfAnotherSchemeIsRefusedAsIOException() throws Exception
	{
		OnXlet.run("7.7", dir.getPath(), () -> {
			// An ftp URL that has only a host has to end in IOException.
			assertThrows(IOException.class, () -> DownloadableFontHandler.getInstance().installFont(new URL("ftp://a")));
			return null;
		});
		HostLauncher.stopXlet("7.7");
	}
}
