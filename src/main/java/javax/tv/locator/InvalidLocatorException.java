package javax.tv.locator;

/**
 * An <code>InvalidLocatorException</code> is thrown when is not possible to translate
 * an <code>Locator</code> instance into other <code>Locator</code> instances.
 * <p>
 * The <code>getInvalidLocator</code> returns the <code>Locator</code> that has caused
 * the exception.
 * 
 */
public class InvalidLocatorException extends java.lang.Exception
{

    /**
     * The <code>Locator</code> that has caused the exception.
     */
    private Locator invalidLocator = null;

    /**
     * Constructs an <code>InvalidLocatorException</code> with the given invalid
     * <code>Locator</code>.
     * 
     * @param loc The <code>Locator</code> that has caused the exception.
     */
    public InvalidLocatorException(Locator loc)
    {
        // The detail message stays null; loc is stored as given, and null is accepted.
        invalidLocator = loc;
    }

    /**
     * Constructs an <code>InvalidLocatorException</code> with the given invalid
     * <code>Locator</code> and detail message. 
     * 
     * @param loc The <code>Locator</code> that has caused the exception.
     * @param msg The detail message.
     */
    public InvalidLocatorException(Locator loc, String msg)
    {
        super(msg);
        invalidLocator = loc;
    }

    /**
     * Returns the <code>Locator</code> that has caused the exception.
     * @return the invalid locator.
     */
    public Locator getInvalidLocator()
    {
        // Returns null if the exception was built with a null locator.
        return invalidLocator;
    }
    
}
