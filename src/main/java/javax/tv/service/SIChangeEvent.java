package javax.tv.service;

import java.util.EventObject;

/**
 * A <code>SIChangeEvent</code> indicates that a change has occurred to the
 * service information data.
 */
public abstract class SIChangeEvent extends EventObject {
	/**
	 * These fields are set only in the constructor and have no setters.
	 */
	SIChangeType changeType;
	SIElement siElement;

	/**
	 * Creates a <code>SIChangeEvent</code>.
	 * 
	 * @param source
	 *            The source of the SIChange event.
	 * @param changeType
	 *            The change type of the SIChange event, one of
	 *            <code>SIChangeType.ADD</code>, <code>SIChangeType.REMOVE</code>
	 *            or <code>SIChangeType.MODIFY</code>.
	 * @param siElement
	 *            The SIElement that caused this SIChange event (may be null).
	 */
	public SIChangeEvent(Object source, SIChangeType changeType,
			SIElement siElement) {
		// EventObject rejects a null source with IllegalArgumentException.
		super(source);
		// The change type is not checked here, so it may be null.
		this.changeType = changeType;
		// This may be null, so callers of getSIElement must check before use.
		this.siElement = siElement;
	}

	/**
	 * Returns the SI element this change refers to.
	 * 
	 * @return The SI element represented by this change.
	 */
	public SIElement getSIElement() {
		return siElement;
	}

	/**
	 * Returns the change type of this event, one of ADD, REMOVE, or MODIFY.
	 * 
	 * @return A <code>SIChangeType</code> object representing the kind of SI
	 *         change.
	 */
	public SIChangeType getChangeType() {
		return changeType;
	}

}
