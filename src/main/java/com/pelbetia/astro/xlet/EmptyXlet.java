package com.pelbetia.astro.xlet;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

/**
 * An Xlet that does nothing in any of its life-cycle methods.
 */
public class EmptyXlet implements Xlet
{
    /**
     * Initialize the Xlet.
     */
    public void initXlet(XletContext ctx)
        throws XletStateChangeException
    {
    }

    /**
     * Indicate that the Xlet has become active.
     */
    public void startXlet()
        throws XletStateChangeException
    {	
    }
    
    /**
     * Indicate that the Xlet has become inactive.
     */
    public void pauseXlet()
    {
    }
    
    /**
     * Indicate to the Xlet that it is going away. The parameter indicates
     * whether the destruction is unconditional.
     */
    public void destroyXlet(boolean unconditional)
        throws XletStateChangeException
    {
    }
}
