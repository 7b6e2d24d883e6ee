/*
 * Keeps a list of resource type listeners with no duplicates and calls reserved or released on
 * each one. The list is static, so all instances share it; the first add creates it and clear
 * drops it. A null listener passed to add or remove throws NullPointerException.
 */
package com.fendavel.util;

import com.sun.dtv.resources.ResourceTypeListener;
import com.sun.dtv.resources.ScarceResourceListener;

public class ResourceListenerRegistry
{
    
    private static java.util.Vector listeners;
    
    public ResourceListenerRegistry()
    {
        
    }
    
    
    // Public methods
    public void addListener(ResourceTypeListener listener)throws java.lang.NullPointerException
    {
        if (listener!=null)
        {
            if (listeners == null)
            {
                listeners = new java.util.Vector(2);
            }
            if (!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
        else
        {
            throw new NullPointerException("ResourceTypeListener is null!");
        }
    }
    
    
    
    public void removeListener(ResourceTypeListener listener)throws java.lang.NullPointerException
    {
        if (listener!=null)
        {
            if (listeners != null)
            {
                listeners.remove(listener);
            }
        }
        else
        {
            throw new NullPointerException("ResourceTypeListener is null!");
        }
    }
    
    
    
    public void notifyReserved()
    {
        if (listeners != null)
        {
            ResourceTypeListener listener = null;
            // The loop runs over a copy, so a listener that adds or removes listeners inside its
            // callback does not disturb the pass in progress.
            Object[] snapshot = listeners.toArray();
            int size = snapshot.length;
            for (int i=0; i<size; i++)
            {
                listener = (ResourceTypeListener)snapshot[i];
                listener.reserved(0);
            }
        }
    }
    
    
    
    public void notifyReleased()
    {
        if (listeners != null)
        {
            ResourceTypeListener listener=null;
            Object[] snapshot = listeners.toArray();
            int size = snapshot.length;
            for (int i=0; i<size; i++)
            {
                listener = (ResourceTypeListener)snapshot[i];
                listener.released(1);
            }
        }
    }
    
    
    
    /**
     * A timeout of -1 or more passes, including -1 and 0. A timeout of -2 or less, or a null
     * listener, throws IllegalArgumentException, and the listener is checked first.
     */
    public static final void validateRequest(long timeout, ScarceResourceListener listener)throws java.lang.IllegalArgumentException
    {
        if (listener==null)
        {
            throw new IllegalArgumentException("listener is null!");
        }
        if (timeout < -1)
        {
            throw new IllegalArgumentException("timeout is invalid!");
        }
    }
    
    
    
    /**
     * The list is set to null, so notify calls do nothing until the next add creates a new list.
     */
    public void clear()
    {
        if (listeners!=null)
        {
            listeners.clear();
            listeners=null;
        }
    }
    
}
