package javax.tv.service.selection;

import com.pelbetia.astro.tv.service.selection.ServiceContextFactoryImpl;

import javax.tv.xlet.XletContext;

/**
 * Defines the factory for <code>ServiceContext</code>s.
 * 
 * @see ServiceContext
 */
public abstract class ServiceContextFactory {

	/**
	 * The <code>ServiceContextFactory</code> instance.
	 */
	private static ServiceContextFactory instance = null;

	/**
	 * Constructs a <code>ServiceContextFactory</code>.
	 */
	protected ServiceContextFactory() {
	}

	/**
	 * Returns the <code>ServiceContextFactory</code> for this system, creating
	 * it on first use.
	 */
	public static ServiceContextFactory getInstance() {
		// The factory is created on the first call only. Every later call returns that same
		// object.
		if (instance == null) {
			// The concrete class is fixed here. A subclass built elsewhere is never returned by
			// getInstance.
			instance = new ServiceContextFactoryImpl();
		}
		// Every caller shares this one factory, so any contexts it tracks are shared across all
		// callers.
		return instance;
	}

	/**
	 * Requests a new <code>ServiceContext</code> object.
	 * 
	 * @exception InsufficientResourcesException
	 *                if there are insufficient resources to create another
	 *                service context.
	 * @exception SecurityException
	 * @return the new <code>ServiceContext</code>
	 */
	public abstract ServiceContext createServiceContext()
			throws InsufficientResourcesException, SecurityException;

	/**
	 * Returns all allocated service contexts.
	 * 
	 * @return an array of the currently allocated service contexts
	 */
	public abstract ServiceContext[] getServiceContexts();

	/**
	 * Returns the <code>ServiceContext</code> for a particular
	 * <code>Xlet</code>.
	 * 
	 * @param xlet
	 *            the XletContext of the Xlet for which the service context is
	 *            to be obtained
	 * 
	 * @exception SecurityException
	 * @exception ServiceContextException
	 *                if no <code>ServiceContext</code> is associated with
	 *                the <code>Xlet</code>.
	 * @return the <code>ServiceContext</code> for this <code>Xlet</code>.
	 */
	public abstract ServiceContext getServiceContext(XletContext xlet)
			throws SecurityException, ServiceContextException;
}
