package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Signals that a <code>Locator</code> pointing to a
 * <code>ServiceComponent</code> contains a <code>Locator</code> for which a
 * <code>ServiceComponent</code> cannot be found.
 * 
 * @see ServiceContext
 */
public class InvalidServiceComponentException extends ServiceContextException {
	/**
	 * The invalid locator.
	 */
	private Locator invalidServiceComponent = null;

	/**
	 * Constructs an InvalidServiceComponentException with no detail message.
	 */
	public InvalidServiceComponentException(Locator invalidServiceComponent) {
		// No detail message is set. The locator is stored as given and may be null.
		super();
		this.invalidServiceComponent = invalidServiceComponent;
	}

	/**
	 * Constructs an InvalidServiceComponentException with the specified detail
	 * message.
	 */
	public InvalidServiceComponentException(Locator invalidServiceComponent,
			String message) {
		super(message);
		this.invalidServiceComponent = invalidServiceComponent;
	}

	/**
	 * Gets the <code>ServiceComponent</code> Locator instance to which a
	 * service component could not be found.
	 * 
	 * @return the Locator to which a service component could not be found.
	 */
	public Locator getInvalidServiceComponent() {
		// This returns the locator passed to the constructor, which may be null.
		return invalidServiceComponent;
	}

}
