/*
 * Writes resource files byte by byte into an in-memory buffer and reads them back with
 * Resources.open. Every write goes through out, which wraps bytes, and open passes everything
 * written so far. entry writes an entry's type byte and UTF name, block a length-prefixed body,
 * and png, indexed and animation image bodies. Legacy files begin with the entry count, JavaDTV
 * files with the LWUITRF marker and a zero byte before it; assertData checks the entries the two
 * layouts share.
 */
package com.sun.dtv.lwuit.util;

import static org.junit.jupiter.api.Assertions.*;

import com.fendavel.util.ComponentCapture;
import com.pelbetia.dtv.lwuit.EmulatorFrame;
import com.sun.dtv.lwuit.Button;
import com.sun.dtv.lwuit.Component;
import com.sun.dtv.lwuit.Form;
import com.sun.dtv.lwuit.Label;
import com.sun.dtv.lwuit.plaf.Border;
import com.sun.dtv.lwuit.plaf.Style;
import com.sun.dtv.lwuit.plaf.UIManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class ResourcesTest {
	static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff;

	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(bytes);

	/** A PNG one pixel high with the given pixels. */
	static byte[] png(int... argb) throws IOException {
		BufferedImage img = new BufferedImage(argb.length, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, argb.length, 1, argb, 0, argb.length);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		return b.toByteArray();
	}

	void entry(int type, String tag) throws IOException {
		out.writeByte(type);
		out.writeUTF(tag);
	}

	void block(byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	/** Indexed image 2x1: pixel 0 is blue, pixel 1 is green. */
	void indexed() throws IOException {
		// A palette of two colours, width 2 and height 1, then one palette index per pixel: index
		// 1 makes pixel 0 BLUE and index 0 makes pixel 1 GREEN.
		out.writeByte(2);
		out.writeInt(GREEN);
		out.writeInt(BLUE);
		out.writeShort(2);
		out.writeShort(1);
		out.write(new byte[] {1, 0});
	}

	void animation() throws IOException {
		out.writeByte(2);
		out.writeInt(100);
		out.writeBoolean(true);
		block(png(RED));
		block(png(BLUE));
	}

	Resources open() throws IOException {
		return Resources.open(new ByteArrayInputStream(bytes.toByteArray()));
	}

	/** The border painted around a 4x4 component, pixels row by row. */
	static int[] painted(Border b) {
		// The Label only lends its 4x4 size; the array is row-major, so pixel (x, y) is at y * 4 +
		// x, and pixels the border leaves unpainted stay 0.
		Label c = new Label();
		c.setWidth(4);
		c.setHeight(4);
		BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB);
		b.paint(new com.sun.dtv.lwuit.Graphics(img.createGraphics()), c);
		return img.getRGB(0, 0, 4, 4, null, 0, 4);
	}

	static void assertData(Resources r) throws IOException {
		assertArrayEquals(new byte[] {1, 2, 3}, r.getData("d").readAllBytes());
		// A second getData call again yields all three bytes, so each call starts at the beginning
		// of the data.
		assertArrayEquals(new byte[] {1, 2, 3}, r.getData("d").readAllBytes());
		assertEquals(RED, r.getImage("img").getRGB()[0]);
		assertArrayEquals(new int[] {BLUE, GREEN}, r.getImage("idx").getRGB());
		// The font entries give A width 3 and B width 4, so AB measures 3 + 4 = 7.
		assertEquals(4, r.getFont("f").charWidth('B'));
		assertEquals(7, r.getFont("f").stringWidth("AB"));
		assertTrue(r.getAnimation("a").isAnimation());
		assertArrayEquals(new String[] {"img", "idx"}, r.getImageResourceNames());
	}

	@Test
	void themeFromBundleColoursAShownForm() throws Exception {
		out.writeShort(1);
		entry(-9, "theme");
		out.writeShort(3);
		out.writeUTF("Label.bgColor");
		out.writeInt(0x00ff00);
		out.writeUTF("Label.transparency");
		out.writeByte(255);
		out.writeUTF("Label.border");
		// The red border frames the label at (0,0), and with transparency 255 the green background
		// shows at (2,2).
		out.writeByte(1);
		out.writeBoolean(false);
		out.writeByte(1);
		out.writeInt(0xff0000);
		UIManager.getInstance().setThemeProps(open().getTheme("theme"));

		// The stack is cleared so this Form is alone on top; revalidate gives the label a size to
		// capture.
		EmulatorFrame.containerStack.clear();
		Form f = new Form("Theme");
		Label l = new Label("themed");
		f.addComponent(l);
		f.show();
		f.revalidate();
		BufferedImage img = (BufferedImage) ComponentCapture.captureComponent(l).getAWTImage();
		assertEquals(RED, img.getRGB(0, 0));
		assertEquals(GREEN, img.getRGB(2, 2));
	}

	@Test
	void legacyFileReadsEveryChunkKind() throws IOException {
		out.writeShort(8);
		entry(-13, "img");
		block(png(RED, GREEN));
		entry(-12, "idx");
		indexed();
		entry(-6, "d");
		block(new byte[] {1, 2, 3});
		entry(-7, "l");
		// Legacy localisation: key count, language count, the key names, then each language name
		// followed by its values in key order.
		out.writeShort(2);
		out.writeShort(2);
		out.writeUTF("hi");
		out.writeUTF("bye");
		out.writeUTF("en");
		out.writeUTF("hello");
		out.writeUTF("goodbye");
		out.writeUTF("pt");
		out.writeUTF("ola");
		out.writeUTF("tchau");
		entry(-10, "f");
		// A strip of seven pixels for the two glyphs, whose widths 3 and 4 follow.
		block(png(RED, RED, RED, BLUE, BLUE, BLUE, BLUE));
		out.writeShort(2);
		out.writeShort('A');
		out.writeByte(3);
		out.writeShort('B');
		out.writeByte(4);
		out.writeUTF("bitmap");
		entry(-8, "a");
		animation();
		entry(-9, "t");
		out.writeShort(7);
		out.writeUTF("Button.fgColor");
		out.writeInt(0xff0000);
		out.writeUTF("Button.transparency");
		out.writeByte(0x80);
		out.writeUTF("Button.padding");
		out.write(new byte[] {1, 2, (byte) 200, 4});
		out.writeUTF("Button.font");
		out.writeBoolean(true);
		out.writeUTF("f");
		out.writeUTF("Button.bgImage");
		out.writeUTF("idx");
		// a reference to an image the file does not hold
		out.writeUTF("Label.bgImage");
		// Since the file has no image of that name, the property is left out of the theme.
		out.writeUTF("missing");
		// image border: top and top left (the indexed image), with the legacy extra flag
		out.writeUTF("Button.border");
		out.writeByte(8);
		out.writeByte(2);
		out.writeUTF("idx");
		out.writeUTF("idx");
		out.writeBoolean(false);
		// a second theme refers to the first one's neighbours, and a -14 theme's pressed border
		entry(-14, "t2");
		out.writeShort(1);
		out.writeUTF("Label.border");
		out.writeByte(1);
		out.writeBoolean(false);
		out.writeByte(1);
		out.writeInt(0x00ff00);
		out.writeBoolean(true);
		out.writeByte(0);
		out.writeBoolean(false);

		Resources r = open();
		assertData(r);
		Hashtable l10n = r.getL10N("l", null);
		assertEquals("tchau", ((Hashtable) l10n.get("pt")).get("bye"));
		assertEquals("hello", ((Hashtable) l10n.get("en")).get("hi"));

		Hashtable t = r.getTheme("t");
		assertEquals("t", t.get("name"));
		// Colours come back as hexadecimal strings, and the transparency byte 0x80 as decimal 128.
		assertEquals("ff0000", t.get("Button.fgColor"));
		assertEquals("128", t.get("Button.transparency"));
		assertEquals("1,2,200,4", t.get("Button.padding"));
		assertSame(r.getFont("f"), t.get("Button.font"));
		assertSame(r.getImage("idx"), t.get("Button.bgImage"));
		assertFalse(t.containsKey("Label.bgImage"));
		// corners are the indexed image (blue at its left), edges the same image turned
		int[] px = painted((Border) t.get("Button.border"));
		assertEquals(BLUE, px[0]);
		assertEquals(GREEN, px[1]);

		Hashtable t2 = r.getTheme("t2");
		// Pixel 0 is the green frame and pixel 5, at row 1 column 1, is unpainted, so the frame is
		// one pixel wide.
		int[] line = painted((Border) t2.get("Label.border"));
		assertEquals(GREEN, line[0]);
		assertEquals(0, line[5]);
		assertTrue(t2.get("Label.borderPressed") instanceof Border);
	}

	@Test
	void javaDTVFileReadsEveryChunkKind() throws IOException {
		// The marker and a zero byte come before the count of nine entries: h, img, idx, d, l, f,
		// a, t and end.
		out.writeBytes("LWUITRF");
		out.writeByte(0);
		out.writeShort(9);
		entry(-1, "h");
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(0);
		out.writeShort(1);
		out.writeUTF("x");
		entry(-13, "img");
		// Here an image body is preceded by a byte: 0xF1 before a PNG block, 0xF3 before an
		// indexed body.
		out.writeByte(0xF1);
		block(png(RED, GREEN));
		entry(-13, "idx");
		out.writeByte(0xF3);
		indexed();
		entry(-6, "d");
		block(new byte[] {1, 2, 3});
		// two languages of one entry each
		entry(-7, "l");
		// Language count, entries per language, the language names, then each language's key and
		// value pairs.
		out.writeShort(2);
		out.writeShort(1);
		out.writeUTF("en");
		out.writeUTF("pt");
		out.writeUTF("hi");
		out.writeUTF("hello");
		out.writeUTF("hi");
		out.writeUTF("ola");
		entry(-4, "f");
		out.writeByte(0);
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.writeUTF("bitmap");
		out.writeBoolean(true);
		out.writeByte(0xF1);
		block(png(RED, RED, RED, BLUE, BLUE, BLUE, BLUE));
		out.writeShort(2);
		out.writeShort('A');
		out.writeByte(3);
		out.writeShort('B');
		out.writeByte(4);
		out.writeUTF("AB");
		entry(-8, "a");
		animation();
		entry(-14, "t");
		out.writeShort(7);
		out.writeUTF("Button.spacing");
		// Unlike in a legacy theme, Button.spacing is accepted here; it ends up as the button
		// padding 1,2,3,4 read top, right, bottom, left.
		out.write(new byte[] {1, 2, 3, 4});
		out.writeUTF("Form.background");
		out.writeByte(0xF1);
		out.writeUTF("img");
		out.writeUTF("Button.bgColor");
		out.writeInt(0x00ff00);
		out.writeUTF("Button.transparency");
		out.writeByte(0x80);
		out.writeUTF("Button.font");
		out.writeUTF("f");
		// image border without the legacy extra flag, then a property that must still be in step
		out.writeUTF("Button.border");
		out.writeByte(8);
		out.writeByte(2);
		out.writeUTF("idx");
		out.writeUTF("idx");
		out.writeUTF("Label.fgColor");
		out.writeInt(0x0000ff);
		entry(-6, "end");
		block(new byte[0]);

		Resources r = open();
		assertData(r);
		Hashtable l10n = r.getL10N("l", null);
		assertEquals("ola", ((Hashtable) l10n.get("pt")).get("hi"));

		Hashtable t = r.getTheme("t");
		// Leading zeros are not kept: 0x00ff00 gives ff00 and 0x0000ff gives ff.
		assertEquals("ff00", t.get("Button.bgColor"));
		assertEquals("128", t.get("Button.transparency"));
		assertSame(r.getFont("f"), t.get("Button.font"));
		assertEquals("ff", t.get("Label.fgColor"));
		int[] px = painted((Border) t.get("Button.border"));
		assertEquals(BLUE, px[0]);
		assertEquals(GREEN, px[1]);
		assertNotNull(r.getData("end"));

		UIManager.getInstance().setThemeProps(t);
		Form f = new Form();
		Button b = new Button("b");
		f.addComponent(b);
		// Form.background named img, so the form's style holds that same image object.
		assertSame(r.getImage("img"), f.getStyle().getBgImage());
		Style s = b.getStyle();
		assertEquals("1,2,3,4", s.getPadding(Component.TOP) + "," + s.getPadding(Component.RIGHT) + ","
				+ s.getPadding(Component.BOTTOM) + "," + s.getPadding(Component.LEFT));
	}

	@Test
	void brokenFilesAreRefused() throws IOException {
		assertThrows(IOException.class, () -> Resources.open("no/such/file.res"));
		// truncated: one entry announced, none present
		out.writeShort(1);
		assertThrows(IOException.class, this::open);
		// a legacy theme value type that the format does not carry
		bytes.reset();
		out.writeShort(1);
		entry(-9, "t");
		out.writeShort(1);
		out.writeUTF("Button.spacing");
		out.write(new byte[4]);
		assertThrows(IOException.class, this::open);
		// a JavaDTV file whose entries stop early
		bytes.reset();
		out.writeBytes("LWUITRF");
		out.writeByte(0);
		out.writeShort(2);
		entry(-6, "d");
		block(new byte[] {1});
		assertThrows(IOException.class, this::open);
	}

	@Test
	void legacyFileStartingLikeTheMarkerIsReadAsLegacy() throws IOException {
		// 0x4C57 entries: the count looks like "LW", the following bytes are no "UITRF"
		out.writeShort(0x4C57);
		entry(-6, "d");
		block(new byte[] {1, 2, 3});
		// The remaining entries, type 0 with an empty name, bring the file up to the count it
		// announces.
		for (int i = 1; i < 0x4C57; i++) {
			entry(0, "");
		}
		assertArrayEquals(new byte[] {1, 2, 3}, open().getData("d").readAllBytes());
	}
}
