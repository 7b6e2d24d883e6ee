/*
 * Makes collection heavier: each collection also runs pending finalizers, an animation notice
 * collects on a GcThread, and an xlet birth or death runs flushMemory, a loop of repeated
 * collections. The loop's stopping test uses the xlet class loader's loaded-instances flag and
 * memoryChanged, which compares the heap figures with those saved at its last call.
 */
package com.fendavel.util;

import com.pelbetia.astro.xlet.XletClassLoader;

public class MemoryManagerImpl extends MemoryManager
{
    // Never call System.gc more than this...
    private static final int MAX_GC_ROUNDS = 20;
    // Always call System.gc at least this many times
    private static final int MIN_GC_ROUNDS = 5;
    
    /**
     * No real heap figure can equal Long.MIN_VALUE, so the first memoryChanged call always reports
     * a change and saves the figures.
     */
    private long lastFreeMemory = Long.MIN_VALUE;
    private long lastTotalMemory = Long.MIN_VALUE;
    
    
    
    protected void collectGarbage()
    {
        try
        {
            // Invokes the Garbage Collector
            System.gc();
            System.runFinalization();
        }
        catch(Throwable t)
        {
            Log.error(t,"Error during Garbage Collector call");
            Log.printStack(t);
        }
    }
    
    
    
    public final void notifyAnimation()
    {
        // Runs the collection on a separate Thread
        new GcThread(this).start();
    }
    
    
    
    
    /**
     * && binds tighter than ||, so rounds 1 to 5 always run without testing the other side, and
     * rounds 6 to 19 run only while xlets are loaded or memory changed. The counter therefore
     * stops at 6 (5 collections) at the least and at 20 (19 collections) at the most, and the log
     * shows that counter. While xlets are loaded, memoryChanged is short-circuited and its saved
     * figures are not updated.
     */
    private void flushMemory()
    {
        int maxCallsToGc;
        
        // Always collect MIN_GC_ROUNDS times; after that keep collecting while
        // there are loaded Xlets or the memory still changes
        for (maxCallsToGc = 1; maxCallsToGc <= MIN_GC_ROUNDS
                || (hasLoadedXletInstances() || memoryChanged()) && maxCallsToGc < MAX_GC_ROUNDS; maxCallsToGc++)
        {
            collectGarbage();
        }
        Log.traceBlue("[Flush] Called System.gc() ["+maxCallsToGc+"] time(s)...");
    }
    
    
    
    public final void notifyXletDeath()
    {
        Log.traceBlue("[Flush] Calling System.gc() on Xlet destruction...");
        flushMemory();
    }
    
    
    
    public void notifyXletBirth()
    {
        Log.traceBlue("[Flush] Calling System.gc() on Xlet creation...");
        flushMemory();
    }
    
    
    
    
    private boolean hasLoadedXletInstances()
    {
        return XletClassLoader.hasInstancesLoaded();
    }
    
    
    
    private boolean memoryChanged()
    {
        boolean memoryChanged = (lastFreeMemory!=Runtime.getRuntime().freeMemory()
                || lastTotalMemory!=Runtime.getRuntime().totalMemory());
        
        if (memoryChanged)
        {
            lastFreeMemory=Runtime.getRuntime().freeMemory();
            lastTotalMemory=Runtime.getRuntime().totalMemory();
            return true;
        }
        else
        {
            return false;
        }
    }
    
}
