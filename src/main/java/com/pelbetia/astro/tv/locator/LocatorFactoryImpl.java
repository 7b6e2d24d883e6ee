/*
 * Creates SBTVD locators for the JavaTV LocatorFactory. createLocator parses the string and
 * rethrows InvalidLocatorException as MalformedLocatorException with the same message.
 * transformLocator re-parses the locator's external form into a one-element array.
 */
package com.pelbetia.astro.tv.locator;

import br.org.sbtvd.net.SBTVDLocator;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

public class LocatorFactoryImpl extends LocatorFactory
{
    public Locator createLocator(String aLocatorInfo) throws MalformedLocatorException
    {
        
        try
        {
            return new SBTVDLocator(aLocatorInfo);
        }
        catch (InvalidLocatorException e)
        {
            throw new MalformedLocatorException(e.getMessage());
        }
        
    }
    
    public Locator[] transformLocator(Locator aLocator) throws InvalidLocatorException
    {    
        return new SBTVDLocator[]{new SBTVDLocator(aLocator.toExternalForm())};
    }

}
