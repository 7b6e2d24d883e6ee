package javax.tv.service;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * This class is for SI permissions. It contains a name (also referred to as a
 * "target name") but no actions list; you either have this permission or you
 * don't. The naming convention of the target name is the locator value; a
 * wildcard may be used to indicate a permission for access to any locator
 * value for SI.
 */
public final class ReadPermission extends Permission implements Serializable {
	/**
	 * The actions are not used in this context.
	 */
	String actions = "";

	/**
	 * Constructs an ReadPermission given an SI locator.
	 * <p>
	 * If <code>locator</code> is null, then any locator will be accepted.
	 * 
	 * @param locator
	 *            the SI locator
	 */
	public ReadPermission(Locator locator) {
		// A null locator becomes the name "*", which implies every other ReadPermission.
		super((locator == null) ? "*" : locator.toExternalForm());
	}

	/**
	 * Constructs an ReadPermission given a name and an actions string.
	 * 
	 * @param name
	 *            a locator string, possibly "*".
	 * @param actions
	 *            ignored
	 */
	public ReadPermission(String name, String actions) {
		// The super call must come first, so the null check follows it. The actions argument is
		// never stored.
		super(name);
		if (name == null)
			throw new NullPointerException("Locator string is null");
	}

	/**
	 * Checks if this ReadPermission object "implies" the specified permission.
	 * The name must match exactly, unless this permission's name is "*".
	 * Because there is no actions list, there is no requirement to check
	 * actions lists.
	 * 
	 * @param permission
	 *            another <code>ReadPermission</code> to compare this
	 *            <code>ReadPermission</code> against.
	 * @return a boolean indicating whether the specified permission is
	 *         implied by this object
	 * @exception NullPointerException
	 *                if the permission to check is null.
	 */
	public boolean implies(Permission permission) {
		if (permission == null)
			throw new NullPointerException();

		// Permissions of any other class are never implied, even by "*".
		if (!(permission instanceof ReadPermission))
			return false;

		return getName().equals("*")
				|| getName().equals(((ReadPermission) permission).getName());
	}

	/**
	 * Checks two ReadPermission objects for equality. Checks that
	 * <code>obj</code> is an ReadPermission, and has the same locator value as
	 * this object.
	 * 
	 * @param obj
	 *            the object we are testing for equality with this object.
	 * @return true if the given object is equal to this object, false otherwise
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;

		if (!(obj instanceof ReadPermission))
			return false;

		// Equality uses the name alone, which keeps it consistent with hashCode.
		return getName().equals(((ReadPermission) obj).getName());
	}

	/**
	 * Returns the hash code for this ReadPermission object.
	 * 
	 * @return a hash code for this object.
	 */
	public int hashCode() {
		// The actions will be the same for every object, so no reason to use
		// them.
		return getName().hashCode();
	}

	/**
	 * Returns an empty string in the actions list since there is nothing to
	 * return.
	 */
	public String getActions() {
		// This is always the empty string, so actions never take part in implies or equals.
		return actions;
	}
}
