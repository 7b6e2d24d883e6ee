/*
 * Checks three things. Log takes its level from share.properties in the directory named by a
 * system property. It passes each message to its listeners with a level and a tag prefix. System
 * properties under the host's prefix are read from and written to the host's property manager,
 * while other keys stay in Java.
 */
package com.fendavel.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbetia.astro.IPropertyManagerPtr;
import com.pelbetia.astro.PropertyManagerFactory;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LogTest
{
	@Test
	void logsAtTheConfiguredLevelAndReadsPropertiesFromTheHost(@TempDir File dir) throws Exception
	{
		FileWriter w = new FileWriter(new File(dir, "share.properties"));
		w.write("com.pelbetia.astro.util.loglevel=3\n");
		w.close();
		// Set before any Log call, so that Log can find the file written above.
		System.setProperty("com.pelbetia.astro.java.config.path", dir.getPath());
		IPropertyManagerPtr host = PropertyManagerFactory.createPropertyManager();
		host.setProperty("com.pelbetia.astro.test.name", "from host");

		final Vector lines = new Vector();
		Log.addListener(new LogListener()
		{
			public void onLevelChanged(String text, int level)
			{
				lines.add(level + text);
			}
		});
		Log.info("hello");
		Log.warning("still there");

		assertEquals(3, Log.getLevel());
		// Each entry is the level followed by the text: info arrives as level 4 tagged <i>, and
		// warning as level 2 tagged <w>.
		assertTrue(((String) lines.get(0)).startsWith("4<i>hello"), lines.toString());
		assertTrue(((String) lines.get(1)).startsWith("2<w>still there"), lines.toString());
		assertEquals("from host", System.getProperty("com.pelbetia.astro.test.name"));
		// keys naming the product are kept by the host; GeneralSettings put the JMF prefixes there
		System.setProperty("com.pelbetia.astro.test.set", "java");
		assertEquals("java", host.getProperty("com.pelbetia.astro.test.set"));
		// The host already holds this prefix key.
		assertEquals("com.pelbetia.astro.media.content", host.getProperty("com.pelbetia.astro.media.content.prefix"));
		// other keys are kept on the Java side
		System.setProperty("test.set", "java");
		assertEquals("java", System.getProperty("test.set"));
	}
}
