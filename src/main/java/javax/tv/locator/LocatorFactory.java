package javax.tv.locator;

import com.pelbetia.astro.tv.locator.LocatorFactoryImpl;

/**
 * The <code>LocatorFactory</code> provides a concrete way of creating <code>Locator</code> instances.
 * 
 * <p>The method <code>createLocator</code> returns a new instance of a <code>Locator</code>.
 */
public abstract class LocatorFactory
{
    /**
     * Created lazily by getInstance and never replaced after that.
     */
    private static LocatorFactory instance = null;
    
    /**
     * Protected so that implementations such as LocatorFactoryImpl can extend this class, while
     * clients go through getInstance.
     */
    protected LocatorFactory() {
    
    }

    /**
     * Returns the shared instance of <code>LocatorFactory</code>, creating it on first use.
     * @return The <code>LocatorFactory</code> instance.
     */
    public static LocatorFactory getInstance()
    {
        // The first call builds a LocatorFactoryImpl; later calls return that same object.
        if (instance != null)
            return instance;
            
        instance = new LocatorFactoryImpl();
        return instance;
    }

    /**
     * Returns a new <code>Locator</code> instance representing the <code>String</code> that is
     * passed.
     * 
     * @param stringLocator The <code>String</code> representation of a <code>locator</code>.
     * @return The corresponding <code>Locator</code> instance.
     * @throws MalformedLocatorException If the specified <code>String</code> does not represent
     *         a valid <code>Locator</code>.
     */
    public abstract Locator createLocator(String stringLocator)
        throws MalformedLocatorException;

    /**
     * Translates the specified <code>Locator</code> into other <code>Locator</code> instances, if 
     * possible.
     * 
     * @param loc The <code>Locator</code> that must be translated into other <code>Locator</code> instances.
     * @return The corresponding <code>Locator</code> instances translated from the given one.
     * @throws InvalidLocatorException If it's not possible to translate the given <code>Locator</code>.
     */
    public abstract Locator[] transformLocator(Locator loc)
        throws InvalidLocatorException;
}
