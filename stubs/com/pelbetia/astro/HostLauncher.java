// Stand-in for the native middleware: what the host does to start the Java side (S2). It fills the
// property store, has XletHandler and JavaEventInjectorHelper register themselves, builds the
// application record for an Xlet, starts and shows it, sends the keyboard as remote-control keys
// and stops and releases all when the window closes. Tests use its static methods as the host.
//
// usage: HostLauncher [/prop key=value]... <xlet class> [class path [arg...]]
package com.pelbetia.astro;

import com.pelbetia.astro.xlet.DisplayHandler;
import com.pelbetia.io.AstroUnixFileSystem;
import com.pelbetia.net.ProxyAuthenticator;
import com.pelbetia.astro.xlet.JavaEventInjectorHelper;
import com.pelbetia.astro.xlet.XletHandler;
import com.pelbetia.astro.xlet.XletStateListener;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.Authenticator;
import java.util.Hashtable;
import java.util.TimeZone;

public class HostLauncher implements XletStateListener, KeyEventDispatcher
{
	private static final HostLauncher host = new HostLauncher();
	/** appId -> JavaContextProxyPtr of the applications the host started */
	private static final Hashtable contexts = new Hashtable();
	/** appId -> Integer, the last state the Java side reported */
	private static final Hashtable states = new Hashtable();
	private static XletHandler listened;

	static
	{
		// As the receiver's JVM, set the default time zone up before any Xlet runs: its first use
		// sets user.timezone, which ManagedProperties refuses to an Xlet.
		TimeZone.getDefault();
	}

	/** Has the Java side register its handler and key injector; returns the handler. */
	public static synchronized IXletHandler init()
	{
		XletHandler handler = XletHandler.createInstance();
		if (IXletHandler.getDirector() == null)
			IXletHandler.setInstance(handler);
		if (listened != handler)
			handler.addXletStateListener(host);
		listened = handler;
		JavaEventInjectorHelper.getInstance();
		return IXletHandler.getDirector();
	}

	/** Builds the application record for an Xlet and starts it. */
	public static JavaContextProxyPtr startXlet(String appId, String xletClass, String baseDir, String classPath, String[] args)
	{
		StringVector v = new StringVector();
		for (int i = 0; args != null && i < args.length; i++)
			v.add(args[i]);
		return startApplication(new ApplicationPtr(appId, xletClass, baseDir, classPath, v));
	}

	/** Starts an application bound to the current service context; returns its context handle. */
	public static JavaContextProxyPtr startApplication(ApplicationPtr app)
	{
		IXletHandler handler = init();
		JavaContextProxyPtr proxy = new JavaContextProxyPtr(new JavaAppRunningContextPtr(app,
				ServiceSelectorFactory.createServiceSelector().getCurrentService(), app.getBaseDirectory()));
		contexts.put(app.getApplicationIdentifier(), proxy);
		states.remove(app.getApplicationIdentifier());
		handler.startXlet(proxy);
		return proxy;
	}

	/** The context handle of an application the host started, or null. */
	public static JavaContextProxyPtr getContext(String appId)
	{
		return (JavaContextProxyPtr) contexts.get(appId);
	}

	/** Asks the Java side to stop an application; false when the host did not start it. */
	public static boolean stopXlet(String appId)
	{
		JavaContextProxyPtr proxy = (JavaContextProxyPtr) contexts.remove(appId);
		if (proxy == null)
			return false;
		IXletHandler.getDirector().stopXlet(proxy, false);
		return true;
	}

	/** Waits until the Java side reports the state (2 paused, 3 started, 4 destroyed). */
	public static boolean waitForState(String appId, int state, long timeoutMillis)
	{
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (states)
		{
			while (!new Integer(state).equals(states.get(appId)))
			{
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				try
				{
					states.wait(left);
				}
				catch (InterruptedException e)
				{
					return false;
				}
			}
		}
		return true;
	}

	/** Sends a remote-control key to the Java side. */
	public static void postKey(int eventType, int modifiers, int keyCode, char keyChar)
	{
		JavaEventInjector.getInjector().postKeyEvent(eventType, modifiers, keyCode, keyChar);
	}

	public void notifyStateChange(String appId, int previousState, int newState)
	{
		synchronized (states)
		{
			states.put(appId, new Integer(newState));
			states.notifyAll();
		}
	}

	/** Keyboard keys reach the Xlets only as remote-control keys; the injected ones (when 0) pass. */
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		if (e.getWhen() == 0)
			return false;
		if (e.getID() != KeyEvent.KEY_TYPED)
			postKey(e.getID(), e.getModifiers(), e.getKeyCode(), e.getKeyChar());
		return true;
	}

	/** Installs what the native side installs for URLs: protocol handlers, stream handler factory, proxy authenticator. */
	public static void installUrlHandlers()
	{
		System.setProperty("java.protocol.handler.pkgs", "com.pelbetia.net.protocol");
		new AstroUnixFileSystem();
		Authenticator.setDefault(new ProxyAuthenticator());
	}

	public static void main(String[] argv)
	{
		int i = 0;
		IPropertyManagerPtr properties = PropertyManagerFactory.createPropertyManager();
		while (i + 1 < argv.length && "/prop".equals(argv[i]))
		{
			String p = argv[i + 1];
			int eq = p.indexOf('=');
			properties.setProperty(p.substring(0, eq), p.substring(eq + 1));
			i += 2;
		}
		// This machine has no /ASTROTV: applications are mounted at its root, under which the working
		// folder handed as their base directory resolves
		String mount = "com.pelbetia.astro.application.mount";
		if (!properties.hasProperty(mount) && System.getProperty(mount) == null)
			properties.setProperty(mount, "/");
		if (i >= argv.length)
		{
			System.err.println("usage: HostLauncher [/prop key=value]... <xlet class> [class path [arg...]]");
			System.exit(1);
		}
		String xletClass = argv[i++];
		String classPath = (i < argv.length) ? argv[i++] : "";
		String[] args = new String[argv.length - i];
		System.arraycopy(argv, i, args, 0, args.length);
		installUrlHandlers();

		final String appId = "1.1";
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		init();
		DisplayHandler.notifyAreaChanged(appId, 0, 0, screen.width, screen.height);
		StringVector v = new StringVector();
		for (int a = 0; a < args.length; a++)
			v.add(args[a]);
		ApplicationPtr app = new ApplicationPtr(appId, xletClass, System.getProperty("user.dir"), classPath, v);
		IApplicationManagerPtr.addApplication(app);
		ApplicationManagerFactory.createApplicationManager().startApplication(app);
		DisplayHandler.notifyVisibilityChanged(appId, true);

		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(host);
		Frame[] frames = Frame.getFrames();
		for (int f = 0; f < frames.length; f++)
		{
			if ("MainFrame".equals(frames[f].getName()))
			{
				frames[f].addWindowListener(new WindowAdapter()
				{
					public void windowClosing(WindowEvent e)
					{
						stopXlet(appId);
						IXletHandler.getDirector().release();
						System.exit(0);
					}
				});
			}
		}
	}
}
