/*
 * Tests that stream events posted with StreamEventListenerManager.postStreamEvent for a locator
 * string reach the listeners of a BroadcastEventManager built on the same locator inside an Xlet.
 * The event keeps its id, time and data and has the manager as its source. The call returns
 * whether any listener took the event. Stopping an Xlet drops all of its listeners, while another
 * Xlet's listener still receives events.
 */
package com.sun.dtv.broadcast.event;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.CStreamEvent;
import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.StreamEventListenerManager;
import com.pelbetia.io.OnXlet;

import java.util.Arrays;
import java.util.Vector;

import javax.tv.locator.LocatorFactory;

import org.junit.jupiter.api.Test;

/** DSM-CC stream events for a locator reach an Xlet's BroadcastEventManager listeners. */
class BroadcastEventManagerTest
{
	static final String LOCATOR = "dtv://1.2.3;4";

	/**
	 * Stream events need no files, so the working directory serves as the Xlet folder.
	 */
	static final String DIR = System.getProperty("user.dir");

	@Test
	void listenerReceivesIdTimeAndData() throws Exception
	{
		final Vector got = new Vector();
		OnXlet.run("7.3", DIR, () -> {
			BroadcastEventManager m = new BroadcastEventManager(LocatorFactory.getInstance().createLocator(LOCATOR));
			m.addListener(e -> got.add(e));
			// Delivery is synchronous: the listener has already run when postStreamEvent returns
			// true.
			assertTrue(StreamEventListenerManager.postStreamEvent(LOCATOR, new CStreamEvent(7, 1234L, new byte[] { 1, 2, 3 })));
			assertEquals(1, got.size());
			BroadcastReceivedEvent e = (BroadcastReceivedEvent) got.get(0);
			assertSame(m, e.getSource());
			assertEquals(7, e.getIdentifier());
			assertEquals(1234L, e.getTime());
			assertEquals("[1, 2, 3]", Arrays.toString(e.getData()));
			return null;
		});
		HostLauncher.stopXlet("7.3");
	}

	@Test
	void endOfXletRemovesAllItsListenersAndLeavesOthersWorking() throws Exception
	{
		final Vector got = new Vector();
		OnXlet.run("7.4", DIR, () -> {
			BroadcastEventManager m = new BroadcastEventManager(LocatorFactory.getInstance().createLocator(LOCATOR));
			m.addListener(e -> got.add("a"));
			m.addListener(e -> got.add("b"));
			return null;
		});
		HostLauncher.stopXlet("7.4");
		// After 7.4 stops, neither of its two listeners remains, so the post finds no listener,
		// returns false and adds nothing.
		assertFalse(StreamEventListenerManager.postStreamEvent(LOCATOR, new CStreamEvent(1, 0L, new byte[0])));

		OnXlet.run("7.5", DIR, () -> {
			new BroadcastEventManager(LocatorFactory.getInstance().createLocator(LOCATOR)).addListener(e -> got.add("c"));
			return null;
		});
		// The listener of 7.5 was added in a job that has already returned, yet it still hears
		// events until 7.5 stops.
		assertTrue(StreamEventListenerManager.postStreamEvent(LOCATOR, new CStreamEvent(1, 0L, new byte[0])));
		HostLauncher.stopXlet("7.5");
		// Only c reached got; a and b never ran.
		assertEquals("[c]", got.toString());
	}
}
