/*
 * Tests AppManager as seen from inside a running Xlet: signal registers applications with the
 * host, OnXlet.run runs a block as application 8.1, and the block lists and filters applications
 * and drives 8.2 through its proxy while listeners record what they are told. After each test 8.1
 * is stopped and 8.1 to 8.3 are removed, so no test sees another's applications.
 */
package com.pelbetia.dtv.application;

import static org.junit.jupiter.api.Assertions.*;

import com.pelbetia.astro.Application.eControlCodes;
import com.pelbetia.astro.Application.eVisibility;
import com.pelbetia.astro.ApplicationPtr;
import com.pelbetia.astro.HostLauncher;
import com.pelbetia.astro.IApplicationManagerPtr;
import com.pelbetia.astro.xlet.EmptyXlet;
import com.pelbetia.astro.xlet.XletHandler;
import com.pelbetia.io.OnXlet;
import com.sun.dtv.application.AppFilter;
import com.sun.dtv.application.AppManager;
import com.sun.dtv.application.AppManagerListener;
import com.sun.dtv.application.AppProxyListener;
import com.sun.dtv.application.Application;
import com.sun.dtv.application.ApplicationProxy;

import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** An Xlet lists the signalled applications and runs another one through AppManager. */
class AppManagerImplTest
{
	static final String DIR = System.getProperty("user.dir");

	static ApplicationPtr signal(String id, String xlet, String name)
	{
		// Signalled with control code PRESENT and visible to all; adding it is what reaches
		// AppManager listeners as appAdded.
		ApplicationPtr app = new ApplicationPtr(id, xlet, DIR, "", null);
		app.setSignalling(name, 1, 0, true, eControlCodes.CTRL_CODE_PRESENT, eVisibility.VISIBILITY_VISIBLE_ALL);
		IApplicationManagerPtr.addApplication(app);
		return app;
	}

	static String ids(Enumeration e)
	{
		StringBuffer s = new StringBuffer();
		while (e.hasMoreElements())
		{
			Object o = e.nextElement();
			// Active applications come back as proxies rather than Application objects, which this
			// writes as "proxy".
			s.append(o instanceof Application ? ((Application) o).getAppId() : "proxy").append(' ');
		}
		return s.toString().trim();
	}

	@AfterEach
	void stop()
	{
		HostLauncher.stopXlet("8.1");
		for (int i = 1; i <= 3; i++)
			IApplicationManagerPtr.removeApplication("8." + i);
	}

	@Test
	void listsAppsAndControlsAnotherXletThroughItsProxy() throws Exception
	{
		signal("8.1", OnXlet.class.getName(), "first");
		final Vector told = new Vector();
		OnXlet.run("8.1", DIR, () -> {
			AppManager m = AppManager.getInstance();
			m.addListener(new AppManagerListener()
			{
				public void appRefresh()
				{
				}

				public void appAdded(Application a)
				{
					told.add("added " + a.getAppId());
				}

				public void appRemoved(Application a)
				{
				}
			});
			// Signalled after the listener is added, so it produces the "added 8.2" entry.
			signal("8.2", EmptyXlet.class.getName(), "second");
			assertEquals("8.1 8.2", ids(m.getApplications()));
			assertEquals("8.2", ids(m.getApplications(new AppFilter()
			{
				public boolean accepts(Application a)
				{
					return "second".equals(a.getName());
				}
			})));

			ApplicationProxy p = m.getApplicationProxy("8.2");
			assertEquals(ApplicationProxy.NOT_LOADED, p.getState());
			p.addListener(new AppProxyListener()
			{
				public void appStateChange(Application a, int from, int to, boolean failed)
				{
					told.add(a.getAppId() + " " + from + ">" + to);
				}
			});
			p.start(null);
			assertTrue(HostLauncher.waitForState("8.2", 3, 10000));
			// While 8.2 runs it is the only active application, listed through its proxy.
			assertEquals("proxy", ids(m.getActiveApplications()));
			// Starting a running proxy, or pausing a stopped one, throws IllegalStateException.
			assertThrows(IllegalStateException.class, () -> p.start(null));
			p.pause();
			assertEquals(ApplicationProxy.PAUSED, p.getState());
			p.resume();
			p.stop();
			assertTrue(HostLauncher.waitForState("8.2", 4, 10000));
			assertEquals("", ids(m.getActiveApplications()));
			assertThrows(IllegalStateException.class, () -> p.pause());
			return null;
		});
		// The appAdded entry comes first, then the four state changes the proxy listener reported
		// during the block.
		assertEquals("[added 8.2, 8.2 3>0, 8.2 0>4, 8.2 4>0, 8.2 0>1]", told.toString());
	}

	@Test
	void listenerAddedTwiceIsGoneAfterOneRemove()
	{
		final Vector told = new Vector();
		AppManagerListener l = new AppManagerListener()
		{
			public void appRefresh()
			{
			}

			public void appAdded(Application a)
			{
				told.add(a.getAppId());
			}

			public void appRemoved(Application a)
			{
			}
		};
		AppManager m = AppManager.getInstance();
		// Adding the same listener twice keeps one registration, so one remove leaves none and the
		// later appAdded reaches nobody.
		m.addListener(l);
		m.addListener(l);
		m.removeListener(l);
		signal("8.2", EmptyXlet.class.getName(), "second");
		assertEquals("[]", told.toString());
	}

	@Test
	void cleanupOfAnApplicationStopsItThroughAppManager() throws Exception
	{
		signal("8.3", EmptyXlet.class.getName(), "third");
		final ApplicationProxy p = AppManager.getInstance().getApplicationProxy("8.3");
		OnXlet.run("8.1", DIR, () -> {
			p.start(new String[] { "x" });
			assertTrue(HostLauncher.waitForState("8.3", 3, 10000));
			// Cleanup requested from inside 8.1 stops 8.3 through AppManager, leaving its proxy
			// DESTROYED.
			XletHandler.createInstance().cleanupApplication("8.3");
			return null;
		});
		assertTrue(HostLauncher.waitForState("8.3", 4, 10000));
		assertEquals(ApplicationProxy.DESTROYED, p.getState());
	}
}
