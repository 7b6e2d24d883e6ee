package javax.tv.graphics;

import java.awt.Container;

import javax.tv.xlet.XletContext;

/** The TVContainer class enables a Xlet to get the root <code>Container</code> for its containment hierarchy,
 *  which allows the Xlet to set up its graphical interface.
 */
public class TVContainer {

    /** This class cannot be instantiated from outside its package. All methods are invoked as static methods.
     */
    TVContainer() { }
    
    /** Returns the root <code>Container</code> for the Xlet.
     * <p>
     * @param context The context of the Xlet, which must not be <code>null</code>.
     * <p>
     * @return The root <code>Container</code> for the Xlet.
     * <p>
     * @throws NullPointerException if <code>context</code> is <code>null</code>.
     */
    public static Container getRootContainer(XletContext context)
    {
        if (context == null)
        {
            throw new NullPointerException();
        }
        // The property is cast directly, so a value under XLET_CONTAINER that is not a Container
        // throws ClassCastException here.
        return (Container)context.getXletProperty("XLET_CONTAINER");
    }
}
