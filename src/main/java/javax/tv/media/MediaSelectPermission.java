package javax.tv.media;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * A <code>MediaSelectPermission</code> represents permission to select media
 * identified by a locator.
 *
 * <p>
 * The single character <code>String</code> "*" as the name indicates
 * matching to any locator.
 *
 * <p>
 * The <code>actions</code> parameter is currently ignored; the actions of
 * every instance are the empty <code>String</code>.
 *
 */
public final class MediaSelectPermission extends Permission
    implements Serializable
{
    /**
     * Never reassigned, so every instance reports empty actions and the actions clause of implies
     * always holds.
     */
    String actions = "";

    /**
     * Create a new <code>MediaSelectPermission</code> with the specified
     * locator.
     * @param locator The locator, or <code>null</code> to match any locator.
     */
    public MediaSelectPermission(Locator locator)
    {
        // A null locator becomes the name "*", which implies every other MediaSelectPermission.
        super((locator == null) ? "*" : locator.toExternalForm());
    }

    /**
     * Create a new <code>MediaSelectPermission</code> with the specified
     * locator <code>String</code>.
     * @param locator The <code>String</code> representation of a locator.
     * @param actions Ignored.
     * @throws NullPointerException If <code>locator</code> is <code>null</code>.
     */
    public MediaSelectPermission(String locator, String actions)
    {
        // Java requires super to run first, so the null check comes after it; a null locator still
        // ends in NullPointerException.
        super(locator);
        if (locator == null)
        {
            throw new NullPointerException("locator == NULL!");
        }
    }

    /**
     * Checks if this <code>MediaSelectPermission</code> implies the
     * specified permission.
     * <p>
     * Permission one implies permission two IFF:
     * <ul>
     * <li>one.getName equals two.getName or one.getName equals "*"
     * <li>one.getActions equals two.getActions or one.getActions equals "*"
     * </ul>
     * @param perm The <code>Permission</code> object to check.
     * @return <code>true</code> if this permission implies the specified
     *   permission; <code>false</code> otherwise.
     * @throws NullPointerException If <code>perm</code> is <code>null</code>.
     */
    public boolean implies(Permission perm)
    {
        if (perm == null)
        {
            throw new NullPointerException("Permission is NULL!");
        }

        // Other permission types are never implied, even by a "*" permission.
        if (!(perm instanceof MediaSelectPermission))
        {
            return false;
        }

        MediaSelectPermission checkedPerm = (MediaSelectPermission) perm;

        // The wildcard works one way only: a specific name does not imply "*".
        return (this.getName().equals(checkedPerm.getName()) || this.getName().equals("*"))
                && (this.getActions().equals(checkedPerm.getActions()) || this.getActions().equals("*"));
    }

    /**
     * Checks two <code>MediaSelectPermission</code> instances for equality
     * by comparing their hash codes.
     *
     * @return <code>true</code> if <code>obj</code> is a
     * <code>MediaSelectPermission</code> with the same hash code as this object.
     */
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if ((obj == null) || !(obj instanceof MediaSelectPermission))
        {
            return false;
        }
        // Compares hash codes of toString, so equality rests on the name and the actions.
        return ((MediaSelectPermission)obj).hashCode() == this.hashCode();
    }

    /**
     * Returns the hash code of the <code>String</code> representation of
     * this instance, so permissions built from a <code>Locator</code> and from
     * its external form hash alike.
     */
    public int hashCode()
    {
        return this.toString().hashCode();
    }

    /**{@inheritDoc}
     */
    public String getActions()
    {
        return this.actions;
    }
    
    /**
     * Returns a <code>String</code> representing this instance.
     * @return The <code>String</code> representation.
     */
    public String toString()
    {
        return "[name=" + this.getName() + ",actions=" + this.getActions()
                + "]";
    }

}
