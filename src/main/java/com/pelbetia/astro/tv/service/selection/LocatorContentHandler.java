/*
 * Keeps a locator string unparsed and turns it into a new one-element Locator array on each call
 * to getServiceContentLocators.
 */
package com.pelbetia.astro.tv.service.selection;

import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;
import javax.tv.service.selection.ServiceContentHandler;

/**
 * A {@link ServiceContentHandler} built from a locator string.
 */
public class LocatorContentHandler implements ServiceContentHandler
{
    private String locatorString;

    public LocatorContentHandler(String str)
    {
        this.locatorString = str;
    }
    
    public Locator[] getServiceContentLocators()
    {
        Locator loc = null;
        try
        {
            loc = LocatorFactory.getInstance().createLocator(locatorString);
        }
        catch (MalformedLocatorException mle)
        {
            // A malformed string passes the constructor and surfaces only here, as an unchecked
            // IllegalStateException that does not carry the original cause.
            throw new IllegalStateException("Invalid Locator [" + locatorString + "]");
        }
        return new Locator[] { loc };
    }
}
