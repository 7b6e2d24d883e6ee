package javax.tv.service.selection;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * This class is for service selection permissions. It contains a name (also
 * referred to as a "target name") and a list of actions that are permitted
 * for the locator whose value matches the target name.
 */
public final class SelectPermission extends Permission implements Serializable {
    /**
     * The actions string. A NULL actions List is invalid.
     */
    private String actions;


    /**
     * Construct a SelectPermission given an SI locator and an actions string.
     * Passing a NULL locator will accept any locator. A NULL actions List is
     * invalid.
     * 
     * @param locator
     *            the SI locator
     * @param actions
     *            the actions string
     */
    public SelectPermission( Locator locator, String actions ) {
        // A null locator becomes the name "*", which matches any name in implies.
        super( (locator == null) ? "*" : locator.toExternalForm() );
        this.actions = actions;
        // The field is assigned before the check. If the check throws, the object never reaches
        // the caller.
        if( actions == null )
            throw new NullPointerException( "actions == NULL" );
    }


    /**
     * Construct a SelectPermission given a name and an actions string.
     * Passing a null name will accept any locator. A NULL actions List is
     * invalid.
     * 
     * @param name
     *            a locator string, possibly "*".
     * @param actions
     *            the actions string.
     */
    public SelectPermission( String name, String actions ) {
        // Unlike ReadPermission, a null name here is accepted and becomes "*".
        super( (name == null) ? "*" : name );
        this.actions = actions;
        if( actions == null )
           throw new NullPointerException( "actions == NULL" );

    }


    /**
     * Check if this SelectPermission object "implies" the specified permission.
     * If <code> permission</code> is null, throw a NullPointerException.
     * 
     * @param permission
     *            another <code>SelectPermission</code> to compare this
     *            <code>SelectPermission</code> against.
     * @return a boolean indicating whether the specified permission is implied
     *         by this object.
     * @exception NullPointerException
     *                if the permission to check is null.
     */
    public boolean implies( Permission permission ) {
        if( permission == null )
            throw new NullPointerException( "Permission == NULL" );

        if( !(permission instanceof SelectPermission) )
            return false;

        SelectPermission that = (SelectPermission) permission;

        boolean nameMatch = ( this.getName().equals( that.getName() )
                     || this.getName().equals( "*" ) );
        // The actions are compared as one whole string, so "own,select" does not imply "own".
        boolean actionsMatch = ( this.getActions().equals( that.getActions() )
                     || this.getActions().equals( "*" ) );

        return (nameMatch && actionsMatch);
    }


    /**
     * Check two SelectPermission objects for equality. Check that
     * <code> obj</code> is a SelectPermission, and has the same locator value
     * and actions as this object.
     * 
     * @param obj
     *            the object we are testing for equality with this object.
     * @return true if the given object is equal to this object, false otherwise
     */
    public boolean equals( Object obj ) {
        if( obj == this )
            return true;

        if( !(obj instanceof SelectPermission) )
            return false;

        SelectPermission p = (SelectPermission) obj;

        // Equality needs both the name and the actions to match, in line with hashCode.
        return (this.getName().equals( p.getName() ) && this.getActions()
                .equals( p.getActions() ));
    }


    /**
     * @return a hash code value for this object.
     */
    public int hashCode() {
        // The actions field is never null here, because both constructors throw otherwise.
        return (this.getName().hashCode() ^ this.actions.hashCode());
    }


    /**
     * @return the actions string.
     */
    public String getActions() {
        return actions;
    }
}
