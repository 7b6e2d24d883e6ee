package javax.tv.service;

import com.fendavel.tv.si.SIManagerImpl;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

/**
 * <code>SIManager</code> allows the application to access the managed SI
 * data within the broadcast stream.
 * 
 * @see SIChangeEvent
 * 
 */
public abstract class SIManager {
	/**
	 * This one instance is shared by every caller in the runtime.
	 */
	private static SIManager instance = null;

	/**
	 * The constructor is protected so that only subclasses can be created. Client code obtains the
	 * manager through createInstance.
	 */
	protected SIManager() {
	}

	/**
	 * Called to get the <code>SIManager</code> for this environment. The
	 * instance is created on first use and shared afterwards.
	 * 
	 * @return a reference to the system <code>SIManager</code>.
	 */
	public static synchronized SIManager createInstance() {
		// The manager is created on the first call only. Every later call returns that same
		// object, so any state held by it, such as the preferred language, is shared by all
		// callers.
		if (instance == null) {
			// The concrete class is fixed here. A subclass built elsewhere is never handed out by
			// createInstance.
			instance = new SIManagerImpl();
		}
		// Callers receive the shared instance, not a copy of it.
		return instance;
	}

	/**
	 * Sets the preferred language for the SI manager. The language identifiers
	 * are ISO 639-2 language codes. Some examples of valid language codes are:
	 * <ul>
	 * <li>"ara" - arabic
	 * <li>"cze" - czech
	 * <li>"ger" - german
	 * <li>"gre" - greek
	 * <li>"eng" - english
	 * <li>"spa" - spanish
	 * <li>"fin" - finnish
	 * <li>"fre" - french
	 * <li>"ita" - italian
	 * <li>"nor" - norwegian
	 * <li>"pol" - polish
	 * <li>"por" - portuguese
	 * <li>"swe" - swedish
	 * <li>"tur" - turkish
	 * <li>"zho" - chinese
	 * </ul>
	 * 
	 * @param language
	 *            the preferred language represented by an ISO 639-2 language
	 *            code.
	 */
	public abstract void setPreferredLanguage(String language);

	/**
	 * Returns a string identifying the preferred language of the SI Manager.
	 * 
	 * @return the preferred language represented by an ISO 639-2 language code.
	 * @see #setPreferredLanguage
	 */
	public abstract String getPreferredLanguage();

	/**
	 * Registers interest in SI change notifications for elements of the SI
	 * matching a particular locator.
	 * 
	 * @param locator
	 *            - the locator, may be NULL
	 * @param notify
	 *            - update if true
	 * @exception InvalidLocatorException
	 * @exception SecurityException
	 * @see javax.tv.service.SIChangeEvent
	 */
	public abstract void registerInterest(Locator locator, boolean notify)
			throws InvalidLocatorException, SecurityException;

	/**
	 * Gets the supported rating dimensions.
	 * 
	 * @return an array of dimension names supported by this implementation.
	 */
	public abstract String[] getSupportedDimensions();

	/**
	 * Gets a rating dimension by passing the name explicitly.
	 * 
	 * @param dimension
	 *            - the name of the rating dimension
	 * @return the rating dimension
	 * @see #getSupportedDimensions
	 */
	public abstract RatingDimension getRatingDimension(String dimension)
			throws SIException;

	/**
	 * Gets all the transports supported by the device.
	 * 
	 * @return an array of all of the supported <code>Transport</code> types
	 */
	public abstract Transport[] getTransports();

	/**
	 * Asynchronously retrieves the SI element identified by a locator. The
	 * caller provides an <code>SIRequestor</code> object so that it will be
	 * notified when the SI retrieval is complete.
	 * 
	 * @param locator
	 *            - a locator
	 * @param requestor
	 *            - the info requestor instance
	 * @return an SIRequest instance for this single, asynchronous request.
	 * @exception SecurityException
	 * @exception InvalidLocatorException
	 */
	public abstract SIRequest retrieveSIElement(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException;

	/**
	 * Returns the <code>Service</code> identified by a locator.
	 * 
	 * @param locator
	 *            -the locator
	 * @return an <code>Service</code> instance
	 * @exception InvalidLocatorException
	 * @exception SecurityException
	 */
	public abstract Service getService(Locator locator)
			throws InvalidLocatorException, SecurityException;

	/**
	 * Asynchronously retrieves the service details for a particular service
	 * <code>Locator</code>.
	 * 
	 * @param locator
	 *            - the locator
	 * @param requestor
	 *            - the requestor
	 * @return an SIRequest instance for this single, asynchronous request.
	 * @exception SecurityException
	 * @exception InvalidLocatorException
	 */
	public abstract SIRequest retrieveServiceDetails(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException;

	/**
	 * Asynchronously retrieves the program event for a particular program event
	 * locator.
	 * 
	 * @param locator
	 *            -the ProgramEvent locator
	 * @param requestor
	 *            -the requestor
	 * @return an <code>SIRequest</code> instance for this single, asynchronous
	 *         request
	 * @exception SecurityException
	 * @exception InvalidLocatorException
	 */
	public abstract SIRequest retrieveProgramEvent(Locator locator,
			SIRequestor requestor) throws InvalidLocatorException,
			SecurityException;

	/**
	 * Filters the services based on a filter specification.
	 * 
	 * @param serviceFilter
	 *            the filter criteria
	 * @return the filtered service list
	 * @see javax.tv.service.navigation.ServiceFilter
	 */
	public abstract ServiceList filterServices(ServiceFilter serviceFilter);
}
