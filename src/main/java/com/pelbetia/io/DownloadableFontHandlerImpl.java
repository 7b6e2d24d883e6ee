/*
 * Installs fonts from http(s) URLs or local files. Each font's bytes are copied to a temporary
 * file and read back, then accepted if they start with the PFR0 tag or if their table directory
 * holds a full TrueType or OpenType tag set. Accepted fonts are kept in a list that is searched by
 * exact name. dispose empties the list and sets it to null, after which getInstalledFont returns
 * null.
 */
package com.pelbetia.io;

import com.sun.dtv.ui.FontFileException;
import com.fendavel.util.Log;
import com.pelbetia.astro.xlet.DownloadableFontHandler;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implementação do DownloadableFontHandler.
 * 
 */
public final class DownloadableFontHandlerImpl extends DownloadableFontHandler {

	/**
	 * Holds PELBETIAFont entries in install order; it is null once dispose has run.
	 */
	private List fontList = new ArrayList();

	/**
	 * Tags whose presence makes a font count as TrueType; otffRequiredTags swaps glyf and loca for
	 * OS/2.
	 */
	private static HashSet ttfRequiredTags = new HashSet();
	private static HashSet otffRequiredTags = new HashSet();
	static {
		ttfRequiredTags.add(stringToTag("cmap"));
		ttfRequiredTags.add(stringToTag("glyf"));
		ttfRequiredTags.add(stringToTag("head"));
		ttfRequiredTags.add(stringToTag("hhea"));
		ttfRequiredTags.add(stringToTag("hmtx"));
		ttfRequiredTags.add(stringToTag("loca"));
		ttfRequiredTags.add(stringToTag("maxp"));
		ttfRequiredTags.add(stringToTag("name"));
		ttfRequiredTags.add(stringToTag("post"));
		otffRequiredTags.add(stringToTag("cmap"));
		otffRequiredTags.add(stringToTag("head"));
		otffRequiredTags.add(stringToTag("hhea"));
		otffRequiredTags.add(stringToTag("hmtx"));
		otffRequiredTags.add(stringToTag("maxp"));
		otffRequiredTags.add(stringToTag("name"));
		otffRequiredTags.add(stringToTag("OS/2"));
		otffRequiredTags.add(stringToTag("post"));
	}

	/**
	 * Header offsets: numTables is the 16-bit value at byte 4, and the 16-byte table records start
	 * at byte 12, each beginning with its 4-byte tag. PFR0 is compared with the first four bytes
	 * read as a big-endian int.
	 */
	private static short NUM_TABLES_POS = 4;
	private static short TAG_POS = 12;
	private static short TABLE_INDEX_SIZE = 16;
	private static int PFR0 = 0x50465230;

	public final void installFont(URL url) throws IOException,
			SecurityException, FontFileException {
		InputStream stream;
		String path = extractUrl(url);
		File file = new File(path);
		// http and https are read through the URL connection; any other protocol is treated as a
		// local path, which must be an existing, readable, regular file.
		if (url.getProtocol().equalsIgnoreCase("http") || url.getProtocol().equalsIgnoreCase("https")) {
			stream = url.openConnection().getInputStream();
		} else {
			if (!file.exists() || !file.isFile() || !file.canRead()) {
				throw new FileNotFoundException(file.toString());
			}
			stream = new FileInputStream(file);
		}
		PELBETIAFont font = null;
		byte[] bytes;
		try {
			// The font name is the file name minus its last four characters, so "Sans.ttf" gives
			// "Sans". A name shorter than four characters throws here and surfaces as the
			// IOException below.
			String name = file.getName()
					.substring(0, file.getName().length() - 4);
			// An already installed name returns quietly; the finally block still closes the
			// stream.
			for (int i = 0; i < fontList.size(); i++) {
				if (((PELBETIAFont) fontList.get(i)).getName().equals(name)) {
					return;
				}
			}
			// The constructor copies the whole stream into a temp file, which readFully then reads
			// back for validation.
			font = new PELBETIAFont(name, Font.PLAIN, 14, stream);
			bytes = readFully(font.file);
		} catch (Throwable ex) {
			Log.error(ex, "Problem during native installFont!");
			throw new IOException("Problem during Font install!");
		} finally {
			stream.close();
		}
		// Runs outside the try; a file too short to hold the checked header bytes is reported as
		// an invalid font file.
		if ((bytes.length < 4 || !isPFRValidFont(bytes))
				&& (bytes.length < NUM_TABLES_POS + 2 || !isTTF_or_OTTF_ValidFont(bytes))) {
			// Thrown only when neither the PFR test nor the table test accepts the bytes, so a
			// rejected font never enters fontList.
			throw new FontFileException(
					"Invalid font file in open font format[URL=" + url
							+ "]");
		}
		fontList.add(font);
	}

	/**
	 * Returns the first font whose name matches exactly, or null when none matches.
	 */
	public final Font getInstalledFont(String name) {
		if (fontList == null)
			return null;
		for (int i = 0; i < fontList.size(); i++) {
			PELBETIAFont font = (PELBETIAFont) fontList.get(i);
			if (font.getName().equals(name)) {
				return font;
			}
		}
		return null;
	}

	/**
	 * Sizes one array from the file length and fills it completely, closing the file even when the
	 * read fails.
	 */
	private byte[] readFully(File file) throws IOException {
		RandomAccessFile raf = new RandomAccessFile(file, "r");
		try {
			byte[] b = new byte[(int) raf.length()];
			raf.readFully(b);
			return b;
		} finally {
			raf.close();
		}
	}

	/**
	 * Removes entries from the end back to the start and logs any per-font failure, then clears
	 * the list and sets it to null; a second call does nothing.
	 */
	public final void dispose() {
		Log.trace("Disposing Fonts...");
		if (fontList != null) {
			for (int i = fontList.size() - 1; i >= 0; i--) {
				PELBETIAFont font = (PELBETIAFont) fontList.get(i);
				try {
					if (fontList.contains(font)) {
						fontList.remove(font);
					}
				} catch (Throwable t) {
					Log.error(t, "Problem during Font uninstall: "
							+ font.getName());
				}
			}
			fontList.clear();
			fontList = null;
		}
	}

	/**
	 * A Font whose name, style and size go to the AWT constructor and which keeps a temp-file copy
	 * of the font data; its format is always reported as TTF and its family equals its name.
	 */
	final class PELBETIAFont extends Font {

		private final File file;

		public PELBETIAFont(String name, int style, int size, InputStream stream) {
			super(name, style, size);
			this.file = createTmpFile(stream);
		}

		public final File getFile() {
			return file;
		}

		public final String getFormat() {
			return "TTF";
		}

		public final String getFamily() {
			return this.getName();
		}

		public final String toString() {
			String styleString;
			if (isBold()) {
				styleString = isItalic() ? "bolditalic" : "bold";
			} else {
				styleString = isItalic() ? "italic" : "plain";
			}
			return this.getClass().getName() + "[family=" + getFamily()
					+ ",name=" + name + ",style=" + styleString + ",size="
					+ size + "]";
		}

		/**
		 * Creates a "tmp_ft_" file that is deleted at JVM exit and copies the stream into it in
		 * 512-byte chunks. An IOException is rethrown unchecked, and installFont's catch turns it
		 * back into an IOException. The output is closed even if copying fails, while the input is
		 * left to the caller.
		 */
		private final File createTmpFile(InputStream stream) {
			try {
				File file = File.createTempFile("tmp_ft_", "");
				file.deleteOnExit();
				byte[] buffer = new byte[512];
				OutputStream out = new BufferedOutputStream(
						new FileOutputStream(file));
				try {
					int count;
					while ((count = stream.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
				} finally {
					out.close();
				}
				return file;
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Packs the first four characters big-endian, so "cmap" equals makeTag over the same four
	 * bytes; the string needs at least four characters.
	 */
	private static Integer stringToTag(String str) {
		char[] chars = str.toCharArray();
		return new Integer(chars[0] << 24 | chars[1] << 16 | chars[2] << 8 | chars[3]);
	}

	/**
	 * Masking b2 keeps its sign bit out of the high byte, but b1 stays signed, so a first byte of
	 * 0x80 or more gives a negative count.
	 */
	private static short makeShort(byte b1, byte b2) {
		return (short) (b1 << 8 | b2 & 0xff);
	}

	private static String tagToString(int tag) {
		char[] chars = new char[4];
		chars[0] = (char) (0xff & (tag >> 24));
		chars[1] = (char) (0xff & (tag >> 16));
		chars[2] = (char) (0xff & (tag >> 8));
		chars[3] = (char) (0xff & tag);
		return new String(chars);
	}

	/**
	 * Each byte is masked to 0..255 before shifting so signed bytes don't set higher bits; bytes
	 * 00 01 00 00 give 0x00010000.
	 */
	private static Integer makeTag(byte b1, byte b2, byte b3, byte b4) {
		return new Integer((b1 & 0xFF) << 24 | (b2 & 0xFF) << 16
				| (b3 & 0xFF) << 8 | (b4 & 0xFF) << 0);
	}

	private static boolean isPFRValidFont(byte[] bytes) {
		if (makeTag(bytes[0], bytes[1], bytes[2], bytes[3]).intValue() == PFR0) {
			Log.debug("is a valid PFR font file.");
			return true;
		} else {
			Log.debug("is not PFR Font file.");
			return false;
		}
	}

	/**
	 * Counts the table-record tags that belong to each required set; the font passes when a count
	 * equals the size of its set.
	 */
	private static boolean isTTF_or_OTTF_ValidFont(byte[] bytes) {
		int ttfRequiredTagsCnt = 0;
		int otffRequiredTagsCnt = 0;
		Integer foundTag;
		int tagPos;
		short numTables = makeShort(bytes[NUM_TABLES_POS],
				bytes[NUM_TABLES_POS + 1]);
		int maxPos = 0;

		// Needs numTables*16 + 15 bytes. With numTables = 3 that is 63, while the last tag ends at
		// byte 12 + 32 + 3 = 47. A negative numTables passes this check, but then the loop finds
		// no tags.
		if ((numTables * TABLE_INDEX_SIZE) + TAG_POS + 3 > bytes.length) {
			Log.debug("Invalid font file in open font format!");
			return false;
		}

		for (short i = 0; i < numTables && i < bytes.length; i++) {
			tagPos = TAG_POS + (TABLE_INDEX_SIZE * i);
			foundTag = makeTag(bytes[tagPos], bytes[tagPos + 1],
					bytes[tagPos + 2], bytes[tagPos + 3]);

			if (ttfRequiredTags.contains(foundTag)) {
				ttfRequiredTagsCnt++;
			}
			if (otffRequiredTags.contains(foundTag)) {
				otffRequiredTagsCnt++;
			}
		}
		if (ttfRequiredTagsCnt == ttfRequiredTags.size()) {
			Log.debug("is a valid TTF font file!!!");
			return true;
		} else if (otffRequiredTagsCnt == otffRequiredTags.size()) {
			Log.debug("is a valid OTF font file!!!");
			return true;
		} else {
			Log.debug("Invalid font file in open font format!");
			return false;
		}
	}

}
