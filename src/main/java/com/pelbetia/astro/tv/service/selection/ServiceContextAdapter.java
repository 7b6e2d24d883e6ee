package com.pelbetia.astro.tv.service.selection;

import br.org.sbtvd.net.SBTVDLocator;

import com.pelbetia.astro.IServiceContextPtr;
import com.pelbetia.astro.IServicePtr;
import com.pelbetia.astro.IServiceSelectorListenerPtr;
import com.pelbetia.astro.IServiceSelectorPtr;
import com.pelbetia.astro.ServiceContentPtr;
import com.pelbetia.astro.ServiceSelectorFactory;
import com.pelbetia.astro.collector.Collectable;
import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.pelbetia.astro.media.ServiceEventDispatcher;
import com.pelbetia.astro.media.ServiceSelectorListener;
import com.pelbetia.astro.selector.ServiceContextSelector;
import com.pelbetia.astro.selector.ServiceSelectionHelper;
import com.pelbetia.astro.tv.locator.AstroTvLocator;
import com.fendavel.util.EventFirer;
import com.fendavel.util.EventQueue2;
import com.fendavel.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;
import javax.tv.service.selection.ServiceMediaHandler;

import sun.awt.AppContext;

/**
 * Astro implementation of <code>javax.tv.service.selection.ServiceContext</code>
 * interface. Implementations of this interface represents the processing of a
 * service. Additionaly to specifications, it supports becoming as a
 * ServiceContext instance even after being created by
 * <code>ServiceContextFactory</code>, by using the
 * init(IServiceContextPtr) method.
 */
public class ServiceContextAdapter implements ServiceContext,
		ServiceSelectorListener, Collectable, EventFirer
{
	/**
	 * Instance of the adaptee interface (gateway to native C++ implementation)
	 */
	private IServiceContextPtr adaptee;
	
	/**
	 * Set only by initSelector. It stays null for an adapter built with the default constructor,
	 * or with initializeSelector false, until init or addListener runs.
	 */
	private IServiceSelectorPtr serviceSelector;
		
	/**
	 * StateMachine options
	 */
	private static final int	STATE_IDLE = 0;
	private static final int	STATE_STOPPED = 1;
	private static final int	STATE_SELECTING = 2;
	private static final int	STATE_PRESENTING = 3;
	/**
	 * Terminal state: once it is set, destroy returns early and most other public methods throw
	 * IllegalStateException.
	 */
	private static final int	STATE_DESTROYED = 4;

	/**
	 * The State Machine itself
	 */
	private int							state = STATE_IDLE;

	/**
	 * The listener events' container.
	 */
	private EventQueue2					eventListeners;

	/**
	 * Impl of ServiceContextListener to receive events from adaptee
	 */
	private ServiceEventDispatcher		selectorListenerImpl;

	/**
	 * IServiceSelectorListenerPtr related to ServiceContextListenerImpl
	 */
	private IServiceSelectorListenerPtr	selectorListenerPtr;

	/**
	 * Public constructor. Instance keeps uninitialized until a call to
	 * init(IServiceContextPtr) has been made.
	 */
	public ServiceContextAdapter ()
	{
		// Leaves adaptee null, so initSelector does nothing until init supplies a context.
		super ();
	}

	/**
	 * Constructor. Same functionality as of method
	 * init(IServiceContextPtr)
	 * 
	 * @param serviceContext the ServiceContextPtr that has been obtained
	 *            from native code.
	 */
	public ServiceContextAdapter (final IServiceContextPtr serviceContext)
	{
		super ();
		// A wrapper holding a null native pointer is rejected like a null argument.
		if (serviceContext.isNull ())
		{
			throw new NullPointerException (
					"serviceContext is a null IServiceContextPtr");
		}else
		{
			init (serviceContext);
		}
	}

	/**
	 * Can be called on an instance from the default constructor. A second call replaces adaptee
	 * but keeps the selector from the first call, because initSelector returns once
	 * selectorListenerImpl exists.
	 */
	public void init (final IServiceContextPtr serviceContext)
	{
		adaptee = serviceContext;
		initSelector ();
	}
	
//	************* ServiceSelector **************
	
	private void initSelector ()
	{
		// This guard makes repeated calls, such as those from addListener, register the listener
		// and the collector only once.
		if (selectorListenerImpl != null || 
			(adaptee == null) || (adaptee.isNull ())) {
			
			return;
		}
		
		// Checked only to fail early; the service pointer is not used further.
		IServicePtr servicePtr = adaptee.getService ();
		if (servicePtr == null || servicePtr.isNull())
		{
			throw new NullPointerException("serviceContext returned a null ServicePtr");
		}
		
		serviceSelector = ServiceSelectorFactory.createServiceSelector();		
		
		if (serviceSelector.isNull ())
		{
			throw new IllegalStateException ("ssPtr is null");
		}
		
		selectorListenerImpl = new ServiceEventDispatcher (this, Thread.currentThread().getThreadGroup() );
		
		// selectorListenerImpl is released explicitly in releaseSelectorIfUnused, after this
		// pointer is unregistered.
		selectorListenerPtr = IServiceSelectorListenerPtr.create_ptr_with_null_deleter (selectorListenerImpl);
		serviceSelector.addServiceSelectorListener (selectorListenerPtr);
		// Pushed only once the selector is set up, and removed again in releaseSelectorIfUnused,
		// so the two stay paired.
		pushResourceCollector ();
	}

	/**
	 * Constructor that sets the adaptee without going through
	 * init(IServiceContextPtr); the selector is only set up right away when
	 * requested.
	 * 
	 * @param serviceContext the ServiceContextPtr obtained from native code
	 * @param initializeSelector whether to set up the service selector now
	 */
	public ServiceContextAdapter (final IServiceContextPtr serviceContext,
			boolean initializeSelector)
	{
		super ();
		if (serviceContext.isNull ())
		{
			throw new NullPointerException (
					"serviceContext is a null IServiceContextPtr");
		}else
		{
			// Unlike the other constructor, init is skipped here. With initializeSelector false,
			// the selector is first set up by addListener.
			adaptee = serviceContext;
			if (initializeSelector)
			{
				initSelector ();
			}
		}
	}

	/**
	 * @see javax.tv.service.selection.ServiceContext#addListener(javax.tv.service.selection.ServiceContextListener)
	 */
	public void addListener (final ServiceContextListener listener)
	{
		if(listener==null){
			throw new NullPointerException();
		}

		if (state == STATE_DESTROYED) {
			throw new IllegalStateException("ServiceContext has been destroyed");
		}
		
		// Sets up the selector lazily, so an adapter created without one starts receiving selector
		// events once it has a listener.
		initSelector ();
		
		listenerQueue ().addListener (listener);
	}

	/**
	 * @see javax.tv.service.selection.ServiceContext#destroy()
	 */
	public void destroy () throws SecurityException
	{
		// Repeated destroy calls return before any permission check.
		if(state == STATE_DESTROYED){
			return;
		}

		SecurityManager sm = System.getSecurityManager();
		// only if a security manager is installed
		if (sm != null)
		{
				// The stop permission is required first because destroy stops an active
				// presentation. The destroy action is "own" when another context presents the same
				// service.
				sm.checkPermission(new ServiceContextPermission("stop", "*"));
				if (hasSharedServiceContext()) {
					sm.checkPermission(new ServiceContextPermission("destroy",
							"own"));
				} else {
					sm.checkPermission(new ServiceContextPermission("destroy",
							"*"));
				}
		}

		if (adaptee != null && adaptee.isNull ())
		{
			throw new IllegalStateException ("adaptee is a null shared_ptr");
		}

		// Idle and stopped contexts are not stopped again.
		if (state == STATE_PRESENTING || state == STATE_SELECTING)
		{
			stop();
		}

		setState (STATE_DESTROYED);
		adaptee = null;
		// Clearing eventListeners lets releaseSelectorIfUnused see no listeners and detach the
		// selector.
		if (eventListeners != null)
		{
			eventListeners.drainAndDestroy ();
			eventListeners = null;
		}
		
		releaseSelectorIfUnused ();
	}

	/**
	 * Detaches from the service selector once no listeners remain.
	 */
	private void releaseSelectorIfUnused ()
	{
		//Can the selector be discarded?
		if ((eventListeners == null || eventListeners.getListeners().size() == 0)
				&& selectorListenerPtr != null &&
					!selectorListenerPtr.isNull() &&
					serviceSelector != null &&
					!serviceSelector.isNull()
			)
		{
			// The native listener is unregistered before the dispatcher is released. Nulling
			// selectorListenerImpl lets initSelector set everything up again later.
			serviceSelector.removeServiceSelectorListener(selectorListenerPtr);
			selectorListenerPtr = null;
			selectorListenerImpl.release ();
			selectorListenerImpl = null;
			removeResourceCollector ();
		}
	}

	/**
	 * Obtain the Service object related to this ServiceContext. Be aware that,
	 * should this ServiceContext not be related, for example, to a selected
	 * service, null will be returned.
	 * 
	 * @return The Service object described above.
	 */
	public Service getService()
	{
		if(state==STATE_DESTROYED){
			throw new IllegalStateException("ServiceContext has been destroyed");
		}

		// Looks up the selector's current service, not this adaptee's, and matches it against the
		// native id by SI service name, ignoring case. Any missing link yields null.
		IServiceSelectorPtr ssPtr = ServiceSelectorFactory.createServiceSelector ();
		if(ssPtr==null|| ssPtr.isNull ())
		{
			return null;
		}
		
		IServiceContextPtr serviceContextPtr = ssPtr.getCurrentService ();
		if (serviceContextPtr==null|| serviceContextPtr.isNull ())
		{
			return null;
		}
		
		IServicePtr servicePtr = serviceContextPtr.getService ();
		if (servicePtr == null || servicePtr.isNull())
		{
			return null;
		}
		
		// A null filter lists every known service; the first name match wins.
		ServiceList list = SIManager.createInstance ().filterServices (null);
		for(int i = 0; i < list.size(); i++){
			Service service = list.getService(i);
			if(service.getName ().equalsIgnoreCase (servicePtr.getId ())){
				return service;
			}
		}
		return null;
	}

	/**
	 * Obtain the running ServiceContentHandlers attach to this ServiceContext.
	 * 
	 * @return An array of ServiceContentHandlers or 0 size array if this
	 *         ServiceContext is stopped or selecting
	 */
	public ServiceContentHandler[] getServiceContentHandlers()
			throws SecurityException
	{
		if (state == STATE_DESTROYED)
		{
			throw new IllegalStateException ("ServiceContext has been destroyed");
		}

		SecurityManager sm = System.getSecurityManager ();
		// only if a security manager is installed
		if (sm != null)
		{
				if (hasSharedServiceContext ()) {
					sm.checkPermission(new ServiceContextPermission(
							"getServiceContentHandlers", "own"));
				} else {
					sm.checkPermission(new ServiceContextPermission(
							"getServiceContentHandlers", "*"));
				}
		}

		// STATE_IDLE is not in this check, so an idle context still queries the native contents.
		if(state==STATE_STOPPED||state==STATE_SELECTING){
			return new ServiceContentHandler[0];
		}
		
		List contents = ServiceSelectionHelper.listMediaContents (adaptee);		
		if (contents.size () < 1)
		{
			return new ServiceContentHandler[0];
		}
		// Entries skipped below stay null, so callers must tolerate null slots. stop does, since
		// instanceof is false for null.
		ServiceContentHandler[] handlers = new ServiceContentHandler[contents.size ()];
		
		for (int i = 0; i < contents.size (); i++)
		{
			ServiceContentPtr serviceContentPtr = (ServiceContentPtr) contents.get (i);
			if((serviceContentPtr==null)||
					serviceContentPtr.isNull())
			{
				continue;
			}
			// This gives the same result on every iteration, so a null service leaves every slot
			// empty.
			Service service = getService ();
			if((service==null))
			{
				continue;
			}
			// For example, a service locator "L" and content id "3" give "L/3".
			String uri = service.getLocator().toExternalForm() + "/" + serviceContentPtr.getId ();
	
			if (serviceContentPtr.isAudio () || serviceContentPtr.isVideo ())
			{
				handlers[i] = new ServiceMediaHandlerAdapter (uri);
			} else
			{
				handlers[i] = new LocatorContentHandler (uri);
			}
		}
		
		return handlers;
	}

	/**
	 * Removes the given listener and releases the service selector when no
	 * listener is left.
	 * 
	 * @see javax.tv.service.selection.ServiceContext#removeListener(javax.tv.service.selection.ServiceContextListener)
	 */
	public void removeListener (final ServiceContextListener listener)
	{
		if(listener==null){
			throw new NullPointerException();
		}

		if (state == STATE_DESTROYED) 
		{
			throw new IllegalStateException("ServiceContext has been destroyed");
		}

		if (null != eventListeners)
		{
			eventListeners.removeListener (listener);
		}
		
		releaseSelectorIfUnused ();
	}

	/**
	 * @see javax.tv.service.selection.ServiceContext#select(javax.tv.service.Service)
	 */
	public void select (Service selection) throws SecurityException
	{
		
		if(selection==null){
			throw new NullPointerException("selection is null!");
		}
		
		SecurityManager sm = System.getSecurityManager();
		// only if a security manager is installed
		if (sm != null) {
				if (hasSharedServiceContext()) {
					sm.checkPermission(new SelectPermission(selection
							.getLocator(), "own"));
				} else {
					sm
							.checkPermission(new SelectPermission(selection
									.getLocator(), "*"));
				}
		}

		// Checked after the permission check, so a SecurityException takes precedence over the
		// destroyed state.
		if (state == STATE_DESTROYED) {
			throw new IllegalStateException("ServiceContext has been destroyed");
		}
		
		// A selection still in progress is reported as interrupted
			if (state == STATE_SELECTING) {
				// The interruption is queued before the state is set to SELECTING again.
				listenerQueue ().enqueue(new
						SelectionFailedEvent(this, SelectionFailedEvent.INTERRUPTED));
			}
		int previousState = state;
		setState(STATE_SELECTING);
		
		String id = selection.getName();

		/*Select the service*/
		IServiceContextPtr serviceContextPtr = 
				ServiceContextSelector.selectServiceById(serviceSelector, id);
		
		// A service the selector does not know ends the selection with SelectionFailedEvent; the
		// context keeps its adaptee and its former state.
		if((serviceContextPtr==null)||serviceContextPtr.isNull ())
		{
			Log.warning ( "Error: IServiceContextPtr returned is null");
			setState(previousState);
			listenerQueue ().enqueue(new
					SelectionFailedEvent(this, SelectionFailedEvent.CONTENT_NOT_FOUND));
			return;
		}
		
		//Reassign adaptee
		adaptee = serviceContextPtr;
		
		// If the selector already reports the requested service as current, presentation is
		// signalled at once. Otherwise the state stays SELECTING until selector event 1.
		IServiceSelectorPtr ssPtr = ServiceSelectorFactory.createServiceSelector ();
		if((ssPtr!=null)&& !ssPtr.isNull ())
		{
			IServiceContextPtr scPtr = ssPtr.getCurrentService ();
			if((scPtr!=null)&&!scPtr.isNull ())
			{
				IServicePtr servicePtr = scPtr.getService ();
				if((servicePtr!=null)&& !servicePtr.isNull ())
				{
					if(servicePtr.getId ().equalsIgnoreCase (selection.getName()))
					{
						listenerQueue ().enqueue(new
									NormalContentEvent(this));
						setState(STATE_PRESENTING);
					}
				}
			}
		}		
	}

	/**
	 * @see javax.tv.service.selection.ServiceContext#select(javax.tv.locator.Locator[])
	 */
	public void select (Locator[] components) throws InvalidLocatorException,
			InvalidServiceComponentException, SecurityException
	{
		// A null array gives NullPointerException; an empty array gives IllegalArgumentException.
		if (components == null)
		{
			throw new NullPointerException ("Locators array is null!");
		}

		if( components.length == 0 )
		{
			throw new IllegalArgumentException ("Locator array is either null or has zero length");
		}
		
		SecurityManager sm = System.getSecurityManager ();
		// only if a security manager is installed
		if (sm != null)
		{
			for (int i = 0; i < components.length; i++)
			{
					if (hasSharedServiceContext ()) {
						sm.checkPermission(new SelectPermission(components[i], "own"));
					} else {
						sm.checkPermission(new SelectPermission(components[i], "*"));
					}
			}
		}

		if(state==STATE_DESTROYED)
		{
			throw new IllegalStateException ("ServiceContext has been destroyed.");
		}

		for(int i = 0 ; i < components.length; i++)
		{
			AstroTvLocator locator = AstroTvLocator.createFromLocator (components[i]);
			Service service = getService ();
			// Locators are checked against the current service only when one is found; otherwise
			// none is rejected here.
			if (service != null) 
			{
				SBTVDLocator serviceLocator = (SBTVDLocator) service.getLocator();
				// The locator ids are hex strings, e.g. "1a" parses to 26. A non-hex id throws
				// NumberFormatException.
				if (!(serviceLocator.getOriginalNetworkId() ==
					(Integer.parseInt(locator.getNetworkId(), 16))
					&& serviceLocator.getTransportStreamId() ==
					(Integer.parseInt(locator.getTransportStreamId(), 16))
					&& serviceLocator.getServiceId() ==
					(Integer.parseInt(locator.getServiceId(), 16))))
				{
					throw new InvalidLocatorException(components[i],
							"Component locator " + components[i].toExternalForm ()
							+ " does not belong to the current service"
							+ ", " + serviceLocator.toExternalForm ());
				}
				if(!ServiceSelectionHelper.hasComponentInCurrentEvent (adaptee, components[i]))
				{
					throw new InvalidServiceComponentException(components[i]);
				}
			}
		}

		// A selection still in progress is reported as interrupted
			if (state == STATE_SELECTING) {
				listenerQueue ().enqueue(new
						SelectionFailedEvent(this, SelectionFailedEvent.INTERRUPTED));
			}
		setState(STATE_SELECTING);

		List selectedComponents = new ArrayList();
		for(int i=0; i < components.length; i++)
		{
			selectedComponents.add( components[i].toExternalForm() );
		}

		// The state stays SELECTING until the selector reports event 1.
		ServiceSelectionHelper.selectServices(adaptee, selectedComponents);
	}

	/**
	 * @see javax.tv.service.selection.ServiceContext#stop()
	 */
	public void stop () throws SecurityException
	{
		// An already stopped context returns before any permission check.
		if (state == STATE_STOPPED)
		{
			return;
		}

		SecurityManager sm = System.getSecurityManager ();
		// only if a security manager is installed
		if (sm != null)
		{
				if (hasSharedServiceContext()) {
					sm.checkPermission(new ServiceContextPermission("stop", "own"));
				} else {
					sm.checkPermission(new ServiceContextPermission("stop", "*"));
				}
		}

		if(state==STATE_DESTROYED)
		{
			throw new IllegalStateException ("ServiceContext has been destroyed.");
		}

		if (adaptee.isNull ())
		{
			throw new IllegalStateException ("adaptee is a null shared_ptr");
		}
		
		// getServiceContentHandlers creates fresh handlers for the presented contents. Each media
		// handler is stopped before deallocate, since a JMF Player may not be deallocated while
		// started, and closed last.
		ServiceContentHandler[] handlers = getServiceContentHandlers ();

		for (int i=0; i < handlers.length; i++)
		{
			if(handlers[i] instanceof ServiceMediaHandler){
				ServiceMediaHandler handler = (ServiceMediaHandler) handlers[i];
				handler.stop();
				handler.deallocate ();
				handler.close ();
			}
		}
		
			// The native context is stopped only after its Java handlers are closed. The state
			// itself changes only when the selector reports event 2.
			adaptee.stop ();
	}

	/**
	 * Return whether a ServiceContext known to the factory presents the same
	 * Service as this ServiceContext.
	 * 
	 * @return true if such a ServiceContext exists
	 */
	private boolean hasSharedServiceContext ()
	{
		// Any exception, such as either side having no service, counts as not shared.
		try{
			ServiceContextFactory factory = ServiceContextFactory.getInstance ();
			if (factory == null)
			{
				return false;
			}
			ServiceContext[] sharedServices = factory.getServiceContexts ();
			if (sharedServices == null)
			{
				return false;
			}
			for ( int i = 0; i < sharedServices.length; i++)
			{				
				// The factory hands out new adapters, so this context is told by its adaptee;
				// equals compares the services the two adaptees present.
				ServiceContextAdapter other = (ServiceContextAdapter) sharedServices[i];
				if (other.adaptee != adaptee && equals (other))
				{
					return true;
				}
			}
			return false;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * equals depends on the mutable adaptee, so a constant hash keeps hashCode consistent with
	 * equals. As a result, every instance lands in the same hash bucket.
	 */
	public int hashCode ()
	{
		return 1;
	}

	/**
	 * Equal when both adaptees are null, or when both services have the same id, transport stream
	 * id and original network id. A null pointer on either side is unequal unless the objects are
	 * identical.
	 */
	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass () != obj.getClass ())
			return false;
		final ServiceContextAdapter other = (ServiceContextAdapter) obj;
		if (adaptee == null)
		{
			if (other.adaptee != null)
				return false;
			else
				return true;
		} else if (other.adaptee == null)
		{
			return false;
		} else if (adaptee.isNull () == false && other.adaptee.isNull () == false)
		{
			if (adaptee.getService () != null
					&& adaptee.getService ().isNull () == false
					&& other.adaptee.getService () != null
					&& other.adaptee.getService ().isNull () == false)
			{
				if (adaptee.getService ().getId ().equals (
						other.adaptee.getService ().getId ()) == false)
				{
					return false;
				}
				if (adaptee.getService ().getMPTransportStream ()
						.getTransportStreamId () != other.adaptee.getService ()
						.getMPTransportStream ().getTransportStreamId ())
				{
					return false;
				}
				if (adaptee.getService ().getMPTransportStream ()
						.getOriginalNetworkId () != other.adaptee.getService ()
						.getMPTransportStream ().getOriginalNetworkId ())
				{
					return false;
				}
				return true;
			}
		}
		return false;
	}

	private void setState (int state)
	{
		this.state = state;
	}

	private synchronized EventQueue2 listenerQueue ()
	{
		if (eventListeners == null)
		{
			eventListeners = new EventQueue2(this);
		}
		return eventListeners;
	}

	public void onServiceSelectorEvent (int event)
	{
		// Event 2 stops and reports termination unless a selection is in progress. Events 1 and 7
		// start presenting and report normal content, and other events are ignored. A destroyed
		// context takes no more events (each arrives on its own thread, possibly after destroy).
		if (state == STATE_DESTROYED)
		{
			return;
		}
		switch(event){
			case 2:
				if(state!=STATE_SELECTING){
					setState(STATE_STOPPED);
					listenerQueue ().enqueue (
							new PresentationTerminatedEvent(this, PresentationTerminatedEvent.OTHER));
				}
				break;
			case 1:
				setState(STATE_PRESENTING);
				listenerQueue ().enqueue (new NormalContentEvent(this));
				break;
			case 7:
				setState(STATE_PRESENTING);
				listenerQueue ().enqueue (new NormalContentEvent(this));
				break;
			default:
				break;
		}
	}

	/**
	 * Called when this object no longer is referenced.
	 */
	public void collect ()
	{
		// Unregisters and drains without touching the state or releasing selectorListenerImpl.
		if (selectorListenerPtr != null && selectorListenerPtr.isNull () == false &&
				(serviceSelector != null && serviceSelector.isNull () == false))
		{
			serviceSelector.removeServiceSelectorListener (selectorListenerPtr);
		}

		if (null != eventListeners)
		{
			eventListeners.drainAndDestroy ();
			eventListeners = null;
		}

	}


	/**
	 * Inserts a ResourceCollector into the persistent ResourceCollectorStack.
	 * Whenever the original object is collected, the ResourceCollector is to be
	 * notified to free unreferenced resources if there is no explicit destroying.
	 */
	private void pushResourceCollector ()
	{
		Log.trace ("Pushing ResourceCollector for Destroyable object");
		// Without an AppContext or its collector stack, this is only logged, and the adapter then
		// relies on an explicit destroy.
		final AppContext appContext = AppContext.getAppContext ();
		if (appContext == null)
		{
			Log.warning ("No AppContext found; no ResourceCollector will be set up");
			return;
		}
		final ResourceCollectionStack resourceStack = (ResourceCollectionStack) appContext
				.get ("com.pelbetia.astro.collector.ResourceCollectionStack");
		if (resourceStack == null)
		{
			Log.warning ("No ResourceCollectionStack found; no ResourceCollector will "
					+ "be set up");
			return;
		}
		resourceStack.pushCollector (new com.pelbetia.astro.collector.CollectorAdapter (this));
	}

	/**
	 * Removes the ResourceCollector from the persistent ResourceCollectorStack. (
	 * previously pushed by the <code>pushResourceCollector</code> method).
	 */
	private void removeResourceCollector ()
	{
		Log.trace ("Remove ResourceCollector for Destroyable object");
		final AppContext appContext = AppContext.getAppContext ();
		if (appContext == null)
		{
			Log.warning ("No AppContext found; no ResourceCollector will be set up");
			return;
		}
		final ResourceCollectionStack resourceStack = (ResourceCollectionStack) appContext
				.get ("com.pelbetia.astro.collector.ResourceCollectionStack");
		if (resourceStack == null)
		{
			Log.warning ("No ResourceCollectionStack found; no ResourceCollector will "
					+ "be set up");
			return;
		}
		resourceStack.removeCollector (new com.pelbetia.astro.collector.CollectorAdapter (this));
	}

	/**
	 * The casts hold because only ServiceContextListeners are added and only ServiceContextEvents
	 * are enqueued.
	 */
	public void fireEvent (Object listener, Object event)
	{
		((ServiceContextListener)listener).receiveServiceContextEvent ( (ServiceContextEvent)event);
	}

}
