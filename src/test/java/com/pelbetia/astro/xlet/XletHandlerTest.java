/*
 * Drives ProbeXlets through HostLauncher and checks the Xlet handler end to end: lifecycle states,
 * each Xlet's own context and root container, teardown by the host or by the Xlet itself,
 * reflective calls, key routing and display changes. Each test uses its own application ids, and
 * start returns the probe once the Xlet has reached the started state.
 */
package com.pelbetia.astro.xlet;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.IXletHandler;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.JavaEventInjector;
import com.sun.dtv.ui.event.UserInputEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.AWTEvent;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class XletHandlerTest
{
	/**
	 * Starts with args {name, "x"}, fails unless state 3 is reached within 20000 ms, then fetches
	 * the probe that initXlet registered under name.
	 */
	static ProbeXlet start(String appId, String name)
	{
		HostLauncher.startXlet(appId, ProbeXlet.class.getName(), System.getProperty("user.dir"), "", new String[] {name, "x"});
		assertTrue(HostLauncher.waitForState(appId, 3, 20000), "started");
		return (ProbeXlet) ProbeXlet.probes.get(name);
	}

	/**
	 * Polls at most 100 times 50 ms, about 5 s, and returns without failing, leaving the assertion
	 * that follows to report a timeout.
	 */
	static void waitFor(Vector v, int size) throws InterruptedException
	{
		for (int i = 0; i < 100 && v.size() < size; i++)
			Thread.sleep(50);
	}

	@Test
	void startRunsTheXletInItsOwnContext()
	{
		final Vector states = new Vector();
		HostLauncher.init();
		XletHandler.createInstance().addXletStateListener(new XletStateListener()
		{
			public void notifyStateChange(String appId, int from, int to)
			{
				// Filters by id so state changes of Xlets from other tests are not recorded.
				if ("10.1".equals(appId))
					states.add(from + ">" + to);
			}
		});
		ProbeXlet xlet = start("10.1", "start");

		assertArrayEquals(new String[] {"start", "x"}, xlet.args);
		assertEquals("[1>2, 2>3]", states.toString());
		assertSame(DisplayHandler.getInstance().getRootContainer("10.1"), xlet.container);
		assertSame(DisplayHandler.getMainFrame(), xlet.container.getParent());
		// The id "10.1" splits into organisation 10 and application 1, both delivered as Integer
		// properties.
		assertEquals(new Integer(1), xlet.appId);
		assertEquals(new Integer(10), xlet.orgId);
		assertTrue(xlet.group.getName().startsWith("XletThreadGroup_"));
		HostLauncher.stopXlet("10.1");
	}

	@Test
	void stopAndSelfDestroyEndTheXletAndCollectItsResources() throws Exception
	{
		ProbeXlet stopped = start("10.2", "stop");
		HostLauncher.stopXlet("10.2");
		// A host stop calls destroyXlet and also runs the collector pushed in initXlet; afterwards
		// neither the running context nor the root container is found.
		assertTrue(stopped.destroyed);
		assertTrue(stopped.collected);
		assertNull(XletHandler.createInstance().getInternalRunningContext("10.2"));
		assertNull(DisplayHandler.getInstance().getRootContainer("10.2"));

		final ProbeXlet quitting = start("10.3", "quit");
		// notifyDestroyed is called from a thread in the Xlet's own group, as the Xlet's own code
		// would call it.
		quitting.inXlet(new Runnable()
		{
			public void run()
			{
				quitting.context.notifyDestroyed();
			}
		});
		assertTrue(HostLauncher.waitForState("10.3", 4, 20000));
		// The context may still be present when state 4 is reported, so this polls for up to 5 s.
		for (int i = 0; i < 100 && XletHandler.createInstance().getInternalRunningContext("10.3") != null; i++)
			Thread.sleep(50);
		assertNull(XletHandler.createInstance().getInternalRunningContext("10.3"));
		// Self-destruction skips destroyXlet but still collects the Xlet's resources.
		assertFalse(quitting.destroyed);
		assertTrue(quitting.collected);
	}

	@Test
	void anXletThatCannotBeLoadedIsDestroyed() throws Exception
	{
		// A class that cannot be found, with null args, still ends in state 4.
		HostLauncher.startXlet("10.8", "no.such.Xlet", System.getProperty("user.dir"), "", null);
		assertTrue(HostLauncher.waitForState("10.8", 4, 20000));
	}

	@Test
	void anApplicationWithoutInitialClassDoesNotHoldTheHost() throws Exception
	{
		// Runs on its own thread so a blocking startXlet shows up as a thread still alive after 10
		// s rather than a hung test.
		Thread host = new Thread(new Runnable()
		{
			public void run()
			{
				HostLauncher.startXlet("10.10", null, System.getProperty("user.dir"), "", null);
			}
		});
		host.start();
		host.join(10000);
		assertFalse(host.isAlive(), "startXlet returned");
		assertNull(XletHandler.createInstance().getInternalRunningContext("10.10"));
	}

	@Test
	void callXletMethodReturnsTheResultOrSetsThePublicField()
	{
		ProbeXlet xlet = start("10.4", "call");
		IXletHandler handler = IXletHandler.getDirector();
		JavaContextProxyPtr proxy = HostLauncher.getContext("10.4");

		// A name matching a method calls it with the argument and returns its result; one matching
		// a public field sets it and returns the value; an unknown name gives an empty string.
		assertEquals("echo:hi", handler.callXletMethod(proxy, ProbeXlet.class.getName(), "echo", "hi"));
		assertEquals("v", handler.callXletMethod(proxy, ProbeXlet.class.getName(), "field", "v"));
		assertEquals("v", xlet.field);
		assertEquals("", handler.callXletMethod(proxy, ProbeXlet.class.getName(), "none", "v"));
		HostLauncher.stopXlet("10.4");
	}

	@Test
	void keysReachListenersAndFocusOwnerAndAReservedKeyOnlyItsOwner() throws Exception
	{
		final ProbeXlet a = start("10.5", "keysA");
		final ProbeXlet b = start("10.6", "keysB");
		final Vector typed = new Vector();
		final Component[] made = new Component[1];
		a.inXlet(new Runnable()
		{
			public void run()
			{
				Component field = made[0] = new Container();
				// Registers a for ENTER, 1 and code 240; VK_7 is not registered by name, yet the
				// assertions below expect it attached and delivered to a.
				EventManager.registerEventListener(a, KeyEvent.VK_ENTER);
				EventManager.registerEventListener(a, KeyEvent.VK_1);
				EventManager.registerEventListener(a, 240);
				field.setFocusable(true);
				field.setBounds(0, 0, 50, 50);
				field.addKeyListener(new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						typed.add(new Integer(e.getKeyCode()));
					}
				});
				a.container.add(field);
			}
		});
		b.inXlet(new Runnable()
		{
			public void run()
			{
				EventManager.registerEventListener(b, KeyEvent.VK_1);
				// b reserves VK_1 (49), so that key reaches only b: neither a's listener nor the
				// focused field gets it.
				EventManager.reserveEvent(new UserInputEvent(b.container, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_1, '1'));
			}
		});
		Component field = made[0];
		// The root container must be shown before the field can show and take focus; each loop
		// waits at most 5 s.
		DisplayHandler.notifyVisibilityChanged("10.5", true);
		for (int i = 0; i < 100 && !field.isShowing(); i++)
			Thread.sleep(50);
		field.requestFocus();
		for (int i = 0; i < 100 && !field.isFocusOwner(); i++)
			Thread.sleep(50);

		assertTrue(JavaEventInjector.getInjector().isAttached(KeyEvent.VK_7));
		HostLauncher.postKey(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_ENTER, '\n');
		HostLauncher.postKey(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_1, '1');
		HostLauncher.postKey(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_7, '7');
		waitFor(a.keys, 2);
		waitFor(b.keys, 1);
		waitFor(typed, 2);

		// ENTER is 10 and VK_7 is 55; a and the focus owner both get them, in posting order.
		assertEquals("[10, 55]", a.keys.toString());
		assertEquals("[49]", b.keys.toString());
		assertEquals("[10, 55]", typed.toString());
		HostLauncher.stopXlet("10.5");
		HostLauncher.stopXlet("10.6");
		assertFalse(JavaEventInjector.getInjector().isAttached(KeyEvent.VK_7));
	}

	@Test
	void aTypedKeyCarriesItsCharacter() throws Exception
	{
		final ProbeXlet xlet = start("10.9", "typed");
		final Vector chars = new Vector();
		xlet.inXlet(new Runnable()
		{
			public void run()
			{
				EventManager.registerEventListener(new AWTEventListener()
				{
					public void eventDispatched(AWTEvent e)
					{
						chars.add(String.valueOf(((KeyEvent) e).getKeyChar()));
					}
				}, KeyEvent.VK_UNDEFINED);
			}
		});
		// A KEY_TYPED event has no key code, so it reaches the listener registered for
		// VK_UNDEFINED, carrying 'a' as its character.
		HostLauncher.postKey(KeyEvent.KEY_TYPED, 0, KeyEvent.VK_UNDEFINED, 'a');
		waitFor(chars, 1);
		assertEquals("[a]", chars.toString());
		HostLauncher.stopXlet("10.9");
	}

	@Test
	void hostMovesAndShowsTheRootContainer() throws Exception
	{
		ProbeXlet xlet = start("10.7", "screen");
		assertFalse(xlet.container.isVisible());

		// The area given by the host becomes the container's bounds: x 10, y 20, width 300, height
		// 200.
		DisplayHandler.notifyAreaChanged("10.7", 10, 20, 300, 200);
		DisplayHandler.notifyVisibilityChanged("10.7", true);
		for (int i = 0; i < 100 && !xlet.container.isVisible(); i++)
			Thread.sleep(50);

		assertEquals(new Rectangle(10, 20, 300, 200), xlet.container.getBounds());
		assertTrue(xlet.container.isShowing());
		HostLauncher.stopXlet("10.7");
	}
}
