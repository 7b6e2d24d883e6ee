/*
 * Manages xlet lifecycles for the native side through a single handler created in the static
 * initializer. startXlet clones the native context proxy and builds a class loader and a thread
 * group. A privileged CreateContextAction then produces an InternalRunningContext, and three start
 * tasks are queued on its life thread. Running contexts live in a static table keyed by
 * application identifier, filled by registerRunningContext and emptied by unregisterRunningContext
 * or release. Stop and destroy requests become Tasks with a state code on the same life thread,
 * while self-destruction and cleanup run on OutThreads in the root thread group, so the caller
 * returns without waiting for them.
 */
package com.pelbetia.astro.xlet;

import com.pelbetia.astro.ApplicationPtr;
import com.pelbetia.astro.IXletHandler;
import com.pelbetia.astro.JavaContextProxyPtr;
import com.pelbetia.astro.StringVector;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.fendavel.util.Log;
import com.fendavel.util.MemoryManager;
import com.fendavel.util.ThreadUtil;

import java.awt.Container;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.security.AccessController;
import java.util.Hashtable;
import java.util.Vector;

import javax.tv.xlet.Xlet;

import sun.awt.AppContext;
import sun.awt.SunToolkit;

public class XletHandler extends IXletHandler  {

	/**
	 * Vector, so each add, remove and get is synchronized on its own.
	 */
	private Vector stateListeners = new Vector();

	private static XletHandler instance = null;

	/**
	 * Static, so contexts registered through one handler stay visible to a handler made later by
	 * createInstance; release clears it.
	 */
	private static Hashtable runningContexts = new Hashtable(2, (float) 0.2);	

	/**
	 * Monitor shared with CreateContextAction, which waits on it while the creation thread starts.
	 */
	final Object lock = new Object();
	/**
	 * Counts root containers built in setUpContext minus destroyXlet calls, clamped at zero; zero
	 * marks the next container as the first.
	 */
	private int xletCount = 0;

	/**
	 * Lazily cached Class objects for the root container constructor's parameter types.
	 */
	static Class stringClass;
	static Class booleanClass;

	static {
		try {
			Log.in("Instantiating XletHandler");
			// A failure here is only logged, so the class still loads and createInstance can be
			// called again later.
			setInstance(createInstance());
			Log.out("XletHandler instantiated.");
		} catch (Exception e) {
			Log.error("Some exception while initializing XletHandler.");
			Log.error(e);
		}
	}

	/**
	 * Constructor
	 */
	private XletHandler()
	{
		Log.trace("Creating DisplayHandler");
		// The returned instances are discarded; these calls are made only for their side effects.
		DisplayHandler.getInstance();

		Log.trace("Creating MemoryManager");
		MemoryManager.getInstance();
	}

	/**
	 * Criação da instancia para o singleton.
	 * @return
	 */
	public static XletHandler createInstance()
	{
		// Returns the existing handler if there is one; after release sets instance to null, this
		// builds a fresh one.
		if ( instance == null )
			instance =  new XletHandler();

		return instance;
	}

	/**
	 *
	 * @param contextProxyPtr
	 */
	public synchronized void startXlet(JavaContextProxyPtr contextProxyPtr) {
		Log.in("startXlet IN");
		MemoryManager.getInstance().notifyXletBirth();

		// A clone is handed to createRunningContext, which passes it to XletClassLoader and
		// CreateContextAction; the parameter itself is cleared below.
		InternalRunningContext runningContext = createRunningContext(contextProxyPtr.clone_ptr());

		if ( runningContext != null ) {
			// Start tasks are queued only when a context came back; null means an error was logged
			// or the creation wait ended early.
			scheduleStartTasks(runningContext);
		}
		else {
			Log.error("XletRunningContext was not created!!!");
		}

		contextProxyPtr = null;

		Log.out("startXlet OUT");
	}

	public synchronized void stopXlet(JavaContextProxyPtr contextProxyPtr, boolean pause)
	{
		JavaContextProxyPtr proxy = contextProxyPtr.clone_ptr();
		String appId = proxy.getJavaAppRunningContextPtr().getApplication().getApplicationIdentifier();

		InternalRunningContext runningContext = getInternalRunningContext(appId);

		if (runningContext != null)
		{
			// Acts only when xletState is not 4 and the life thread state is 0. notifyDestroyed
			// sets that state to 1, so after a self-destruction, stop requests are logged and
			// skipped.
			if( ( 4 != runningContext.xletState )
					&& ( 0 == runningContext.lifeThread.state ) )
			{
				// Pause queues code 2, otherwise code 5. Both go through destroyXlet, which also
				// lowers xletCount and clears the screen.
				if (pause)
				{
					destroyXlet(runningContext, 2);
				}
				else
				{
					destroyXlet(runningContext, 5);
				}
			}
			else
			{
				Log.warning("Xlet " + appId +
						" already in destroyed/waiting process");
			}
		}
		else
		{
			Log.warning("Xlet not found!!!");
		}
	}

	public Xlet getXlet(String appId)
	{
		InternalRunningContext runningContext = getInternalRunningContext(appId);
		return runningContext.xlet;
	}

	public String callXletMethod(JavaContextProxyPtr contextProxyPtr, String className, String methodName, String arg) {
		String appId = contextProxyPtr.getJavaAppRunningContextPtr().getApplication().getApplicationIdentifier();

		InternalRunningContext runningContext = getInternalRunningContext(appId);

		try
		{
			Object target = runningContext.xlet;
			// A proxied xlet is unwrapped through its XletProxy handler, so reflection works on
			// the real object.
			if (Proxy.isProxyClass(target.getClass()))
			{
				InternalRunningContext$XletProxy target_proxy = (InternalRunningContext$XletProxy)Proxy.getInvocationHandler(target);
				target = target_proxy.target;
			}

			ClassLoader classLoader = runningContext.classLoader;

			// The class is resolved with the xlet's own loader, so className must be visible to
			// it.
			Class clazz = classLoader.loadClass(className);
			try {
				// Looks for a public method taking one String. A result of another type fails the
				// cast and returns an empty string; a void method yields null.
				Method method = clazz.getMethod(methodName, new Class[] {arg.getClass()});
				return (String) method.invoke(target, new Object[] {arg});
			} catch (java.lang.NoSuchMethodException e) {
				Method[] methods = target.getClass().getDeclaredMethods();

				for (int i=0; i<methods.length;i++)
					Log.trace("Method: "+methods[i].toString());

				// With no such method, this sets a public field named methodName to arg and
				// returns arg. For example, "title" and "x" set title to "x" and return "x". If
				// that fails too, an empty string is returned.
				try {
					clazz.getField(methodName).set(target, arg);
					return arg;
				} catch (Exception f) {
				}
			} catch (Exception e) {
				return "";
			}

		} catch (Exception e) {
			return "";
		}

		return "";
	}

	private InternalRunningContext createRunningContext(JavaContextProxyPtr contextProxyPtr) {

		try
		{
			ApplicationPtr app = contextProxyPtr.getJavaAppRunningContextPtr().getApplication();
			StringVector svect = app.getArgs();
			// Copies the native StringVector into a Java array whose length is the size narrowed
			// to int.
			String[] args = new String[(int)svect.size()];

			for ( int i = 0; i < svect.size(); i++)
				args[i] = svect.get(i);

			Log.trace("Creating Running Context for ["+app.getInitialClassByte()+ "]");

			// Per-xlet loader over the application's base directory and class path.
			XletClassLoader xletClassLoader = new XletClassLoader(app.getBaseDirectory(),
					app.getClassPath(), contextProxyPtr);

			Log.trace("Creating threadGroup ["+xletClassLoader+"]");
			// The name joins the initial class and the identifier; class Main with id 7 gives
			// XletThreadGroup_Main_7.
			ThreadGroup xletGroup = new ThreadGroup("XletThreadGroup_"+ app.getInitialClassByte() + "_" + app.getApplicationIdentifier() );

			Log.trace("Setting thread priority ["+xletGroup+"]");
			// Caps the priority of threads later created in this group at NORM_PRIORITY.
			xletGroup.setMaxPriority(Thread.NORM_PRIORITY);

			Log.trace("Building context thread...");
			// Returns whatever context the action's wait ended with, possibly null.
			InternalRunningContext runningContext = (InternalRunningContext)AccessController.doPrivileged(
					new XletHandler$CreateContextAction(this, xletGroup, app, args, xletClassLoader, contextProxyPtr));

			return runningContext;
		}
		catch (ThreadDeath td)
		{
			// ThreadDeath is rethrown so a stopped thread still terminates; any other Throwable is
			// logged and becomes null.
			throw td;
		}
		catch (Throwable t)
		{
			Log.error(t);
			return null;
		}
	}

	private void setUpContext(ThreadGroup currentGroup, ClassLoader currentContextClassLoader,
			InternalRunningContext runningContext) {
		Log.trace("  Creating Application Context for [" + runningContext.xletId +"]");
		// The new AppContext is stored on the running context, but the puts below go to
		// AppContext.getAppContext() for the calling thread.
		runningContext.appContext = SunToolkit.createNewAppContext();
		Container container = null;

		try
		{
			Class rootContainerClass =
				currentContextClassLoader.loadClass("com.pelbetia.astro.xlet.XletRootContainer");
			// The constructor signature is (String, String, Boolean, Boolean). The first entry of
			// each pair fills the cache and the second reuses it.
			Class[] types = new Class[] {
					stringClass==null ? (stringClass=loadClassOrFail("java.lang.String")) : stringClass,
					stringClass==null ? (stringClass=loadClassOrFail("java.lang.String")) : stringClass,
					booleanClass==null ? (booleanClass=loadClassOrFail("java.lang.Boolean")) : booleanClass,
					booleanClass==null ? (booleanClass=loadClassOrFail("java.lang.Boolean")) : booleanClass
			};
			Boolean isFirst = Boolean.FALSE;

			// isFirst is true only when xletCount is zero, that is, when no container has been
			// counted since the count last reached zero.
			if (xletCount==0)
				isFirst = Boolean.TRUE;

			Boolean isMHP = Boolean.FALSE;

			// useProxy decides the fourth constructor argument.
			if (runningContext.useProxy)
				isMHP = Boolean.TRUE;

			Object[] args = new Object[] {
					runningContext.className,
					runningContext.xletId,
					isFirst,
					isMHP
			};
			Constructor constructor = rootContainerClass
					.getDeclaredConstructor(types);
			container = (Container) constructor.newInstance(args);

			// Counted only after the constructor returns, so a failed construction leaves
			// xletCount unchanged.
			xletCount ++;
			
			Class collStack =
				currentContextClassLoader.loadClass("com.pelbetia.astro.collector.ResourceCollectionStack");
			// Any exception in this block is only traced; if it comes before the constructor
			// returns, container stays null.
			Constructor c = collStack.getDeclaredConstructor(null);
			AppContext.getAppContext().put("com.pelbetia.astro.collector.ResourceCollectionStack", 
					c.newInstance(null) );
		}
		catch (Exception e)
		{
			Log.trace(e);
		}

		try
		{
			// Runs even when container is null; errors are only traced.
			DisplayHandler.getInstance().addRootContainer(runningContext.xletId, container);
		}
		catch (Exception e)
		{
			Log.trace(e);
		}

		if ( container != null )
		{
			AppContext.getAppContext().put("com.pelbetia.astro.xlet.XletRootContainer", container);
			runningContext.rootContainer = container;
		}
		else
			Log.error("Error while creating Root Container!");

		// Built and stored in both branches above, with whatever container resulted.
		EventManager eventManager = new EventManager( container,
				runningContext.className, runningContext.xletId);

		AppContext.getAppContext().put("com.pelbetia.astro.xlet.EventManager", eventManager);

		runningContext.eventManager = eventManager;
	}

	/**
	 * Registra o runningContext com sua devida chave do ApplicationId para
	 * futuras consultas.
	 * @param id
	 * @param internalRunningContext
	 */
	void registerRunningContext ( String id, InternalRunningContext internalRunningContext ) {
		// A second registration under the same id replaces the first.
		runningContexts.put(id, internalRunningContext);
	}

	public InternalRunningContext getInternalRunningContext( String id ) {
		return (InternalRunningContext) runningContexts.get(id);
	}

	/**
	 * Remove um Running Context da lista de Running Contexts.
	 * @param internalRunningContext
	 */
	void unregisterRunningContext ( InternalRunningContext internalRunningContext ) {
		// Removal is by xletId, so this only finds contexts registered under that same key.
		runningContexts.remove(internalRunningContext.xletId);
	}

	/**
	 * Requests scheduling of start and pause tasks for communication with Xlet's.
	 * @param runningContext
	 */
	private void scheduleStartTasks(InternalRunningContext runningContext) {

		// Three tasks with codes 0, 1 and 3, queued in that order on the context's life thread.
		runningContext.lifeThread.enqueue( new Task( runningContext, 0 ) );
		runningContext.lifeThread.enqueue( new Task( runningContext, 1 ) );
		runningContext.lifeThread.enqueue( new Task( runningContext, 3 ) );
	}

	/**
	 * Adds a new listener for Xlet state notifications
	 * @param stateListener
	 */
	public void addXletStateListener( XletStateListener stateListener ) {
		stateListeners.add( stateListener );
	}

	/**
	 * Removes a listener for Xlet state notifications
	 * @param stateListener
	 */
	public void removeXletStateListener( XletStateListener stateListener ) {
		stateListeners.remove( stateListener );
	}

	/**
	 *
	 * @param appId
	 * @param previousState
	 * @param newState
	 */
	void notifyStateListeners(String appId, int previousState, int newState) {
		int countListeners = stateListeners.size();

		// Walks from last to first, so with three listeners the order is index 2, 1, 0 and the
		// most recently added listener hears first.
		while(  --countListeners >= 0 ) {
			XletStateListener listener = (XletStateListener)stateListeners.get( countListeners );
			listener.notifyStateChange( appId, previousState, newState );
		}
	}

	public void release() {
		Log.in("Releasing XletHandler");
		EventManager.release();
		DisplayHandler.getInstance().release();
		MemoryManager.getInstance().release();

		// After this the static registry is empty. instance is reset, so createInstance builds
		// a new handler.
		runningContexts.clear();

		stateListeners.clear();
		// The vector is dropped, so listener methods can't be used on this handler after release.
		stateListeners = null;

		instance = null;
		setInstance(null);
		Log.out("release handler");
	}

	/**
	 * Tratamento da notificação vinda do application framework
	 * para auto-destruição das aplicações.
	 * A notificação é encaminhada para o application framework e para outros Xlet's.
	 */
	public synchronized void notifyDestroyed() {
		Log.in("Xlet self destruction...");

		// The identifier comes from the current JavaContextProxy, not from a parameter.
		JavaContextProxyPtr contextProxyPtr = ServiceSelectionHelper.getJavaContextProxy();

		String appId = contextProxyPtr.getJavaAppRunningContextPtr().getApplication().getApplicationIdentifier();

		InternalRunningContext runningContext = getInternalRunningContext(appId);

		// Setting state to 1 before the thread starts makes a repeat call, and later stopXlet or
		// cleanupApplication calls, see a non-zero state and back off.
		if ( 0 == runningContext.lifeThread.state ) {
			runningContext.lifeThread.state = 1;
			Thread notify = new XletHandler$OutThread(this, "Astro-NotifyDestroyed", ThreadUtil.getRootThreadGroup(),
					new XletHandler$NotifyDestroyedTask(this, contextProxyPtr));
			notify.start();
		}
		else {
			Log.warning("XletLifeThread is not running! NotifyDestroyed ignored!");
		}

		Log.out("Xlet self destruction...");
	}

	/**
	 * Tratamento da destruição de aplicações
	 *
	 */
	public synchronized void cleanupApplication(String applicationId) {

		String appId = applicationId;

		Log.in("Cleaning up application context id == ["+ appId +"]");

		ServiceSelectionHelper.getJavaContextProxy();

		InternalRunningContext runningContext = getInternalRunningContext(appId);

		if ( runningContext != null && 0 == runningContext.lifeThread.state ) {
			// Runs StopApplicationTask on a root-group OutThread; the caller does not wait for it.
			Thread tear = new XletHandler$OutThread(this, "Astro-CleanUpAppContext", ThreadUtil.getRootThreadGroup(),
					new XletHandler$StopApplicationTask(this, appId));
			tear.start();
		}
		else {
			Log.warning("XletLifeThread is not running! Cleanup ignored!");
		}

		Log.out("Cleaning application context id == ["+ appId +"]");
	}

	/**
	 * Tratamento de recebimento da notificação do application framework de
	 * que determinado Running Context deve ser destruído.
	 * Todas as Interactive applications em execução irão receber a notificação (também será enviada ao application
	 * framework para ciência do evento), e então o running context corresponde será destruído.
	 */
	public void processDestroyedNotification(String identifier) {

		String appId = identifier;
		InternalRunningContext runningContext = getInternalRunningContext(appId);
		if (runningContext != null)
		{
			// Unlike stopXlet, this checks only xletState, not the life thread state, and queues
			// code 7.
			if( ( runningContext.xletState != 4 )
					&& ( runningContext.xletState != 0 ) )
			{
				destroyXlet(runningContext, 7);
			}
			else
			{
				Log.debug("Xlet " + appId +
				" already in destroyed/waiting process");
			}
		}
		else
		{
			Log.warning("Xlet not found!!!");
		}
	}

	/**
	 * Finalização da execução do Xlet.
	 */
	private synchronized void destroyXlet(InternalRunningContext runningContext, int xletState) {
		Log.in("finalizeXlet");

		// The task is queued, not run, so the screen below is cleared before the task necessarily
		// executes.
		runningContext.lifeThread.enqueue( new Task( runningContext, xletState ) );
		xletCount --;
		// The clamp keeps xletCount from going negative when destroys outnumber built containers.
		if (xletCount < 0)
			xletCount = 0;

		MemoryManager.getInstance().notifyXletDeath();
		Log.info("["+runningContext.xletId+"] "+ MemoryManager.getMemoryMeasure());

		DisplayHandler.getInstance().forceClearScreen();

		Log.out("finalizeXlet");
	}

	/**
	 * Static bridge that lets other classes in the package run the private setUpContext.
	 */
	static void setUpContextFor(XletHandler handler, ThreadGroup xletGroup, ClassLoader xletClassLoader,
			InternalRunningContext runningContext) {
		handler.setUpContext(xletGroup, xletClassLoader, runningContext);
	}

	/**
	 * Turns ClassNotFoundException into NoClassDefFoundError so it can be used inside expressions
	 * without a checked catch.
	 */
	static Class loadClassOrFail(String name)
	{
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
