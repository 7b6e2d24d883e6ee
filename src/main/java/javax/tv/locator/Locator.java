package javax.tv.locator;

/**
 * A reference to a piece of broadcast content or to a service, given by its external form.
 */
public interface Locator
{
    /**
     * Returns the string form of this locator.
     */
    public String toExternalForm();

    /**
     * Tells whether this locator can be transformed into more than one other locator.
     */
    public boolean hasMultipleTransformations();
}
