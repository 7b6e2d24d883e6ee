package javax.tv.locator;

/**
 * Thrown when a string does not form a valid locator.
 */
public class MalformedLocatorException extends java.lang.Exception
{
    public MalformedLocatorException(String reason)
    {
        super(reason);
    }
}
