/*
 * Tests DataSectionFilter against sections put into the section caches. A filter receives only
 * sections of its PID and table id until stopFiltering, and each one arrives as a DataSection
 * whose header fields are read from the section bytes. The class first selects a service and takes
 * the first tuner's current transport stream, and every filter starts on that stream. The start
 * helper adds a listener that collects sections in a Vector.
 */
package com.sun.dtv.filtering;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.SectionsCache;
import com.pelbetia.astro.SectionsCacheFilterListener;
import com.pelbetia.astro.SectionsCacheFilterListenerPtr;
import com.pelbetia.astro.SectionsCachePtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.io.OnXlet;
import com.sun.dtv.transport.TransportStream;
import com.sun.dtv.tuner.Tuner;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Sections handed to the stand-in reach an Xlet's DataSectionFilter as DataSections. */
class DataSectionFilterTest
{
	/** table 0x42, extension 5, version 2, current, section 1 of 0..2, four data bytes. */
	static byte[] section(int tableId, int last)
	{
		// Every byte is fixed except the table id and the last data byte. The last byte is set per
		// call so that a section sent after stopping can be told apart; 0xDD prints signed as -35.
		return new byte[] { (byte) tableId, (byte) 0xB0, 9, 0, 5, (byte) 0xC5, 1, 2, (byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) last };
	}

	/**
	 * Set once in tune and shared by both tests.
	 */
	static TransportStream ts;

	@BeforeAll
	static void tune() throws Exception
	{
		IServiceSelectorPtr selector = ServiceSelectorFactory.createServiceSelector();
		IServiceContextPtr service = new IServiceContextPtr(new IServicePtr("1", 2, 3));
		selector.addServiceContext(service);
		selector.selectServiceContext(service);
		// Waits up to 100 times 50 ms, 5 seconds, for the selection to take effect; if it never
		// does, the loop ends quietly and the tuner call runs anyway.
		for (int i = 0; i < 100 && selector.getCurrentService() != service; i++)
			Thread.sleep(50);
		ts = Tuner.getInstances()[0].getCurrentTransportStream();
	}

	static DataSectionFilter start(int pid, int tableId, final Vector got)
	{
		DataSectionFilter f = new DataSectionFilter(pid, tableId);
		// Records each section in delivery order and ignores the filter argument.
		f.addListener((filter, s) -> got.add(s));
		f.startFiltering(ts);
		return f;
	}

	@Test
	void filterGetsItsPidAndTableUntilStopped() throws Exception
	{
		final Vector got = new Vector();
		final SectionsCachePtr cache = SectionsCache.getInstance();
		OnXlet.run("7.7", System.getProperty("user.dir"), () -> {
			DataSectionFilter f = start(0x11, 0x42, got);
			// Only this put matches both PID 0x11 and table 0x42; the next two differ in table id
			// or in PID.
			cache.putSection(0x11, section(0x42, 0xDD));
			cache.putSection(0x11, section(0x46, 0xDD));
			cache.putSection(0x12, section(0x42, 0xDD));
			f.stopFiltering();
			// Sent after stopFiltering, so a size of 2 would mean the filter was still listening.
			cache.putSection(0x11, section(0x42, 0xEE));
			return null;
		});
		HostLauncher.stopXlet("7.7");
		assertEquals(1, got.size());
		DataSection s = (DataSection) got.get(0);
		assertEquals(0x42, s.getTableId());
		assertEquals(5, s.getTableIdExtension());
		assertEquals(2, s.getVersionNumber());
		assertEquals(1, s.getSectionNumber());
		assertEquals(2, s.getLastSectionNumber());
		assertEquals(9, s.getSectionLength());
		assertTrue(s.getSectionSyntaxIndicator() && s.getCurrentNextIndicator());
		// Index 1 returns the table id, the first byte.
		assertEquals((byte) 0x42, s.getSectionByte(1));
		// The four bytes from index 8 are AA, BB, CC and the last byte DD, printed signed as -86,
		// -69, -52, -35.
		assertEquals("[-86, -69, -52, -35]", Arrays.toString(s.getSectionData(8, 4).getData()));
	}

	@Test
	void filterJoiningTheDsmccCacheLeavesIt() throws Exception
	{
		SectionsCachePtr dsmcc = SectionsCache.getInstanceDSMCC();
		// The DSMCC cache already has another filter on PID 0x20, table 0x3C, with an empty
		// listener, so the DataSectionFilter shares its PID and table with that one. This test
		// runs on the test thread without an Xlet.
		dsmcc.addFilter(null, 0x20, 0x3C, SectionsCacheFilterListenerPtr.create_ptr_with_null_deleter(new SectionsCacheFilterListener()));
		Vector got = new Vector();
		DataSectionFilter f = start(0x20, 0x3C, got);
		dsmcc.putSection(0x20, section(0x3C, 1));
		// After stopping, the put with last byte 2 must not reach got, so got holds only the first
		// section.
		f.stopFiltering();
		dsmcc.putSection(0x20, section(0x3C, 2));
		assertEquals(1, got.size());
	}
}
