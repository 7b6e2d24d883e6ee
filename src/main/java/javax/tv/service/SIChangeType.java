package javax.tv.service;

/**
 * A <code>SIChangeType</code> indicates what kind of change has occurred for an
 * <code> SIChangeEvent</code>.
 * 
 * @see SIChangeEvent
 */
public class SIChangeType {
	/**
	 * The SI element has been added to the system.
	 */
	public static final SIChangeType ADD = new SIChangeType("ADD");

	/**
	 * The SI element has been removed from the system.
	 */
	public static final SIChangeType REMOVE = new SIChangeType("REMOVE");

	/**
	 * The SI element has been modified.
	 */
	public static final SIChangeType MODIFY = new SIChangeType("MODIFY");

	/**
	 * No equals is overridden, so two instances with the same name are still distinct objects.
	 */
	private String name;

	/**
	 * Constructor for subclasses of SIChangeType.
	 */
	protected SIChangeType(String changeType) {
		name = changeType;
		// The constructor throws on null, so toString never returns null.
		if (name == null)
			throw new NullPointerException("changeType == NULL");
	}

	/**
	 * A representation of this object.
	 */
	public String toString() {
		return (name);
	}

}
