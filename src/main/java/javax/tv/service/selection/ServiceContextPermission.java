package javax.tv.service.selection;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * This class is for service context permissions. It contains a name (also
 * referred to as a "target name") and a list of actions.
 */

public final class ServiceContextPermission extends BasicPermission {
	/**
	 * A fixed value keeps the serialized form readable as long as the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The actions string. A NULL actions List is invalid.
	 */
	private String actions;
 
    /**
     * Create a new permission with the specified name and actions.
     * 
     * @param name
     *            the permission name.
     * @param actions
     *            the actions string.
     * @throws NullPointerException
     *             if <code>name</code> or <code>actions</code> is
     *             <code>null</code>.
     */
	public ServiceContextPermission(String name, String actions) {
		// BasicPermission rejects a null name with NullPointerException and an empty name with
		// IllegalArgumentException, and it does so before the actions are checked.
		super(name);
		this.actions = actions;
		// The actions field is never null afterwards, so equals, hashCode and implies can
		// dereference it safely.
		if (actions == null)
			throw new NullPointerException();
	}

    /**
     * Checks if the specified permission is implied by this permission. Name
     * and actions must each match exactly, or be "*" in this permission.
     * 
     * @param permission
     *            <code>Permission</code> to which the specified permission
     *            will be compared, must be non-null.
     * @return <code>true</code> if the passed permission is equal to or
     *         implied by this permission, <code>false</code> otherwise.
     * @throws NullPointerException
     *             if <code>permission</code> is <code>null</code>.
     */

	public boolean implies(Permission permission) {

		if (permission == null)
			throw new NullPointerException();

		if (!(permission instanceof ServiceContextPermission))
			return false;

		ServiceContextPermission that = (ServiceContextPermission) permission;

		// This override replaces the dotted-wildcard matching of BasicPermission. Only the exact
		// name "*" is a wildcard, so "a.*" does not imply "a.b".
		boolean nameMatch = (this.getName().equals(that.getName()) || this
				.getName().equals("*"));
		// The actions are compared as whole strings. "*" on this side matches any actions.
		boolean actionsMatch = (this.getActions().equals(that.getActions()) || this
				.getActions().equals("*"));

		return (nameMatch && actionsMatch);
	}


	/**
	 * Checks two ServiceContextPermission objects for equality. Checks that
	 * <code>obj</code> is a ServiceContextPermission, and has the same name
	 * and actions as this object.
	 * 
	 * @param that
	 *            the object we are testing for equality with this object.
	 * @return <code>true</code> if obj is a ServiceContextPermission, and has
	 *         the same name and actions as this ServiceContextPermission
	 *         object.
	 */
	public boolean equals(Object that) {
		if (this == that)
			return true;

		if (!(that instanceof ServiceContextPermission))
			return false;

		ServiceContextPermission other = (ServiceContextPermission) that;
		// Equality needs both the name and the actions to match, in line with hashCode.
		return getName().equals(other.getName())
				&& actions.equals(other.actions);
	}

    /**
     * Returns a hash code value for this object.
     * 
     * @return a hash code value for this object.
     */
	public int hashCode() {
		return actions.hashCode() ^ getName().hashCode();
	}

    /**
     * @return the actions string.
     */
	public String getActions() {
		return actions;
	}
}
