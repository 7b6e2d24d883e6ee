// Stand-in for the native middleware: the application manager. It knows the applications handed to
// it (broadcast side: addApplication/removeApplication, which tell its listeners), runs each through
// its ApplicationRunnerPtr and lists the running ones. All handles share one manager.
package com.pelbetia.astro;

import com.pelbetia.dtv.application.ApplicationAdapter;

import java.util.Hashtable;
import java.util.Vector;

public class IApplicationManagerPtr
{
	private static Vector applications = new Vector();
	/** appId -> ApplicationRunnerPtr */
	private static Hashtable runners = new Hashtable();
	private static Vector listeners = new Vector();

	IApplicationManagerPtr()
	{
	}

	/** Broadcast side: an application is signalled. */
	public static void addApplication(ApplicationPtr application)
	{
		removeApplication(application.getApplicationIdentifier());
		applications.addElement(application);
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++)
			((IApplicationManagerListenerPtr) l[i]).get().onAppAdded(new ApplicationAdapter(application));
	}

	/** Broadcast side: an application is no longer signalled. */
	public static void removeApplication(String appId)
	{
		ApplicationPtr app = find(appId);
		if (app == null)
			return;
		applications.removeElement(app);
		runners.remove(appId);
		Object[] l = listeners.toArray();
		for (int i = 0; i < l.length; i++)
			((IApplicationManagerListenerPtr) l[i]).get().onAppRemoved(new ApplicationAdapter(app));
	}

	private static ApplicationPtr find(String appId)
	{
		for (int i = 0; i < applications.size(); i++)
		{
			ApplicationPtr app = (ApplicationPtr) applications.elementAt(i);
			if (app.getApplicationIdentifier().equals(appId))
				return app;
		}
		return null;
	}

	static synchronized ApplicationRunnerPtr runner(String appId)
	{
		ApplicationRunnerPtr r = (appId != null) ? (ApplicationRunnerPtr) runners.get(appId) : null;
		if (r == null)
		{
			ApplicationPtr app = find(appId);
			r = new ApplicationRunnerPtr((app != null) ? app : new ApplicationPtr(null, null, null, null, null));
			if (app != null)
				runners.put(appId, r);
		}
		return r;
	}

	public void addListener(IApplicationManagerListenerPtr listener)
	{
		listeners.addElement(listener);
	}

	public void removeListener(IApplicationManagerListenerPtr listener)
	{
		listeners.removeElement(listener);
	}

	public ApplicationPtrVector getApplications()
	{
		ApplicationPtrVector v = new ApplicationPtrVector();
		Object[] a = applications.toArray();
		for (int i = 0; i < a.length; i++)
			v.add((ApplicationPtr) a[i]);
		return v;
	}

	/** The runners of the running applications. */
	public ApplicationRunnerPtrVector getContexts()
	{
		ApplicationRunnerPtrVector v = new ApplicationRunnerPtrVector();
		Object[] a = applications.toArray();
		for (int i = 0; i < a.length; i++)
		{
			ApplicationRunnerPtr r = runner(((ApplicationPtr) a[i]).getApplicationIdentifier());
			if (r.isRunning())
				v.add(r);
		}
		return v;
	}

	/** A null handle for an unknown application. */
	public ApplicationPtr retrieveApplication(String appId)
	{
		ApplicationPtr app = find(appId);
		return (app != null) ? app : new ApplicationPtr(null, null, null, null, null);
	}

	public IApplicationEnginePtr retrieveApplicationEngine(int contentType)
	{
		return new IApplicationEnginePtr();
	}

	public boolean startApplication(ApplicationPtr application)
	{
		return runner(application.getApplicationIdentifier()).start();
	}

	public boolean stopApplication(ApplicationPtr application)
	{
		return runner(application.getApplicationIdentifier()).stop();
	}
}
