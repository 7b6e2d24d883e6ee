package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

import java.awt.Component;
import java.awt.Container;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.im.InputContext;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Creates a single AWT frame and manages
 * the addition of Java Xlets to it
 */
public class DisplayHandler
{
	/**
	 * Created lazily by getInstance, which holds the class lock.
	 */
	private static DisplayHandler instance = null;

	// The Frame onto which the graphics will be drawn.
	// Static to make sure only one will be used.
	private static MainFrame mainFrame = null;

	private static Hashtable rootContainers = null;

	/**
	 * Visibility requested before an application's container exists is remembered here and applied
	 * by addRootContainer.
	 */
	private static Hashtable pendingVisibility = new Hashtable(2);
	private static Object lock = new Object();
	/**
	 * Per-application area set by notifyAreaChanged. It is used instead of the frame bounds when
	 * the container is attached.
	 */
	private static Hashtable bounds = new Hashtable(2);

	/**
	 * Cached parameter types for the reflective forceVisibility and forceBounds lookups.
	 */
	static Class booleanClass, rectangleClass;

	private DisplayHandler()
	{
		try
		{
			Log.debug("Creating Java Main Window");
			mainFrame = new MainFrame();
			mainFrame.validate();
			mainFrame.setVisible(true);
			// Created only after the frame is shown. If frame creation throws, rootContainers
			// stays null.
			rootContainers = new Hashtable(2, (float) 0.1);
		}
		catch (Throwable t)
		{
			Log.error(t, "Error during Java Frame creation!");
		}
	}

	public static synchronized DisplayHandler getInstance()
	{
		if (instance == null)
			instance = new DisplayHandler();
		return instance;
	}

	public synchronized void addRootContainer(String appName, Container c)
	{
		// check if application is already visible
		Boolean b = null;
		// The pending flag is read and removed together, so it is applied once. With no flag, the
		// container starts hidden.
		synchronized (lock)
		{
			b = (Boolean) pendingVisibility.get(appName);
			pendingVisibility.remove(appName);
			boolean visible = false;
			if (b != null)
				visible = b.booleanValue();

			// .... create it
			c = createRootContainer(appName, visible, c);
		}
		// createRootContainer already throws when no container exists and c is null; this check
		// covers a null return.
		if (c == null)
		{
			throw new IllegalStateException("No Root Container available");
		}

		// .... attach it
		attachRootContainer(appName, c);
	}

	private Container createRootContainer(String appName, boolean visible,
			Container c)
	{
		Log.trace("DisplayHandler.createRootContainerInternal(" + visible + ")");

		// *** get the pre-existing JRoot for this application ***
		Container jRoot = (Container) rootContainers.get(appName);
		// An existing container for the application is reused and the passed one is ignored,
		// without re-applying visibility.
		if (jRoot == null)
		{
			// Starts a brand new Java Root Container
			if (c == null)
				throw new IllegalStateException("No Root Container available");

			jRoot = c;

			forceRootContainerVisibility(jRoot, visible);

			// associate this JRoot with this application
			rootContainers.put(appName, jRoot);
		}
		
		return jRoot;
	}

	/**
	 * @param appName
	 *            the application the container belongs to.
	 * @param jRoot
	 *            the Component which is of java.awt.Container class.
	 */
	private void attachRootContainer(String appName, Container jRoot)
	{
		// *** get the rectangle for this application ***
		Rectangle voBounds = (Rectangle) bounds.get(appName);

		if (mainFrame == null)
			throw new IllegalStateException("No Window available");

		// With no stored area, the container covers the whole frame.
		if (voBounds == null)
			voBounds = mainFrame.getBounds();

		if (jRoot != null)
		{
			forceRootContainerBounds(jRoot, voBounds);

			// A null return from addXlet is treated as failure.
			if (mainFrame.addXlet(jRoot, appName) == null)
				throw new IllegalStateException("Root Container could not be added into AWT Hierarchy");
		}
		else
			throw new IllegalStateException("No Root Container available");
	}

	/**
	 * @return the root container associated with the given application, or null.
	 */
	public synchronized Container getRootContainer(String appName)
	{
		return (Container) rootContainers.get(appName);
	}

	void dumpContainers()
	{
		Log.debug("Imprimindo lista de containers...");
		Set s = rootContainers.entrySet();
		for (Iterator iter = s.iterator(); iter.hasNext();)
		{
			Map.Entry element = (Map.Entry) iter.next();
			Log.debug("Container[" + element.getKey() + "] = " + element.getValue());
		}

	}

	synchronized void removeRootContainer(String appName)
	{
		Log.debug("DisplayHandler.removeRootContainer(" + appName + ")");

		Container c = (Container) rootContainers.get(appName);

		if (c == null)
		{
			Log.warning("No RootContainer related to this application.");
			return;
		}

		if (mainFrame != null)
		{
			Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
			Component permanentFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			Component frameFocusOwner = mainFrame.getFocusOwner();

			Log.debug("Current Focus Owner = [" + focusOwner + "], Permanent Focus Owner = [" + permanentFocusOwner
					+ "], Frame Focus Owner = [" + frameFocusOwner + "].");

			// Java InputMethodService
			InputContext ic = mainFrame.getInputContext();
			if (ic != null)
			{
				// Only focus owners from the same class loader as the removed container are
				// detached from the input context. Other applications' components keep their input
				// state.
				if (focusOwner != null && focusOwner.getClass().getClassLoader() == c.getClass().getClassLoader())
					ic.removeNotify(focusOwner);

				if (permanentFocusOwner != null
						&& permanentFocusOwner.getClass().getClassLoader() == c.getClass().getClassLoader())
					ic.removeNotify(permanentFocusOwner);

				if (frameFocusOwner != null
						&& frameFocusOwner.getClass().getClassLoader() == c.getClass().getClassLoader())
					ic.removeNotify(frameFocusOwner);

				ic.removeNotify(c);
			}

			c.removeAll();
			forceRootContainerVisibility(c, false);

			// Drop the links from the app container to the Java GUI
			c.removeNotify();
			rootContainers.remove(appName);
			bounds.remove(appName);
			c.enableInputMethods(false);
			c.invalidate();

			mainFrame.removeXlet(c);

			int count = mainFrame.getComponentCount();

			// Focus is reset when the frame has no children left or nothing had focus when removal
			// started.
			if (count == 0 || focusOwner == null)
			{
				Log.traceBlue("Clearing focus...");
				KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();

				mainFrame.resetFocus();
			}
		}

		c = null;
	}

	/**
	 * Stores the new area where the Java Application should display to
	 * and applies it to its root container, if any.
	 */
	public static void notifyAreaChanged(String id, int x, int y, int width,
			int height)
	{
		// Stored even when no container exists yet, so attachRootContainer applies it later.
		Rectangle bounds = new Rectangle(x, y, width, height);
		DisplayHandler.bounds.put(id, bounds);
		Container c = (Container) rootContainers.get(id);
		if (c != null)
		{
			forceRootContainerBounds(c, bounds);
			mainFrame.repaint();
		}
	}

	/**
	 * Change the "visible" attribute of the Root Container.
	 * 
	 * @param v
	 *            true to set the Root Container visible. false to set invisible.
	 */
	public static void notifyVisibilityChanged(String appName, final boolean v)
	{
		Log.trace("notifyVisibilityChanged(" + appName + ",  " + v + ")");
		synchronized (lock)
		{
			final Container c = (Container) rootContainers.get(appName);
			if (c != null)
			{
				// The change runs on a new thread in the application's thread group, not on the
				// caller's thread.
				final Runnable runnable = new Runnable()
				{
					public void run()
					{
						forceRootContainerVisibility(c, v);
						getMainFrame().repaint();
					}
				};

				XletHandler xletHandler = XletHandler.createInstance();
				new Thread((xletHandler.getInternalRunningContext(appName)).threadGroup, runnable).start();
			}
			else
			{
				// No container yet: the request waits here until addRootContainer takes it.
				pendingVisibility.put(appName, new Boolean(v));
			}
		}
	}

	public static void forceRootContainerVisibility(Container c, boolean v)
	{
		try
		{
			// The container class must itself declare forceVisibility(java.lang.Boolean);
			// getDeclaredMethod does not search superclasses. Failures are logged, not thrown.
			Method m = c.getClass().getDeclaredMethod("forceVisibility",
					new Class[]
					{ booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean"))
							: booleanClass });

			// Lets a non-public method be called. Access is turned off again after the call.
			m.setAccessible(true);
			m.invoke(c, new Object[]
			{ new Boolean(v) });
			m.setAccessible(false);
		}
		catch (Exception e)
		{
			Log.error("Root Container's visibility wasn't changed.");
			Log.error(e);
		}
	}

	private static void forceRootContainerBounds(Container c, Rectangle r)
	{
		try
		{
			Method m = c.getClass().getDeclaredMethod("forceBounds",
					new Class[]
					{ rectangleClass == null ? (rectangleClass = loadClass("java.awt.Rectangle")) : rectangleClass });

			m.setAccessible(true);
			m.invoke(c, new Object[]
			{ r });
			m.setAccessible(false);
			Log.trace("RootContainer Bounds has changed: " + r.x + ", " + r.y + ", " + r.width + ", " + r.height);
		}
		catch (Exception e)
		{
			Log.error("Root Container's bounds wasn't changed.");
			Log.error(e);
		}
	}

	/**
	 * Can be used to force a repaint on the associated root container.
	 */
	public static void repaint(String appName)
	{
		Container rc = (Container) rootContainers.get(appName);
		if (rc != null)
		{
			// Repainting a hidden container is refused with an exception rather than ignored.
			if (rc.isVisible())
				rc.repaint();
			else
				throw new IllegalStateException("Root Container is not visible");
		}
		else
			throw new IllegalStateException("Root Container unavailable");
	}

	public void forceClearScreen()
	{
		if (mainFrame == null)
			throw new IllegalStateException("No Window available");
		else if (mainFrame.getComponentCount() > 0)
		{
			mainFrame.repaint();
		}
		else // mainFrame.getComponentCount()==0
		{
			// With no applications attached, the frame area is cleared instead of repainted.
			mainFrame.clearArea(null, null);
		}
	}

	/** Finalize all fields associated with this object */
	public void release()
	{
		Log.in("Releasing DisplayHandler");
		try
		{
			// These fields are static, so releasing affects every user of the class.
			if (bounds != null)
			{
				bounds.clear();
			}
			if (rootContainers != null)
			{
				rootContainers.clear();
				rootContainers = null;
			}
			if (pendingVisibility != null)
			{
				pendingVisibility.clear();
			}
			if (lock != null)
			{
				synchronized (lock)
				{
					lock.notifyAll();
				}
			}
		}
		catch (Exception e)
		{
		}

		if (mainFrame != null)
		{
			mainFrame.releaseResources();
			mainFrame = null;
		}

		// Clearing the instance lets getInstance build a new handler and frame afterwards.
		if (instance != null)
			instance = null;
		Log.out("Releasing DisplayHandler");
	}

	/**
	 * @return the Main Frame used to draw onto the screen.
	 */
	static MainFrame getMainFrame()
	{
		return mainFrame;
	}

	/**
	 * Wraps a missing class in an Error, which the catch (Exception) blocks in the force methods
	 * do not catch.
	 */
	static Class loadClass(String classname)
	{
		try
		{
			return Class.forName(classname);
		}
		catch (ClassNotFoundException cnf)
		{
			throw new NoClassDefFoundError(cnf.getMessage());
		}
	}
}
