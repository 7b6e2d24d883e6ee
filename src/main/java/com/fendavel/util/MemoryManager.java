/*
 * Gives a shared memory helper whose getInstance prefers the MemoryManagerImpl subclass and falls
 * back to this base class. Each notification logs a line and then calls collectGarbage, which here
 * is a single System.gc that the subclass overrides. Static helpers turn Runtime heap figures into
 * text, and dumpClassReferences reaches a platform inspector class through reflection.
 */
package com.fendavel.util;

import java.lang.reflect.Method;

public class MemoryManager
{
    static private MemoryManager instance=null;
    
    
    /**
     * A Throwable of any kind thrown while building the subclass makes this return a base instance
     * instead. A ClassNotFoundException is dropped without a log line, and every other Throwable
     * is logged.
     */
    public  static MemoryManager getInstance()
    {
        if (instance==null)
        {

            Log.trace("Finding MemoryManagerImpl class...");
            try
            {
                instance = new MemoryManagerImpl();
                Log.trace("MemoryManagerImpl instance found!");
            }
            catch(Throwable tx)
            {
                if (! (tx instanceof ClassNotFoundException)) {
                    Log.error(tx,"MemoryManagerImpl instance not found!");
                }
                instance = new MemoryManager();
            }
        }
        return instance;
    }
    
    
    
    /**
     * A Throwable from the call is logged with its stack and does not reach the caller.
     */
    protected void collectGarbage()
    {
        try
        {
            // Invokes the Garbage Collector
            System.gc();
        }
        catch(Throwable t)
        {
            Log.error(t,"Error during Garbage Collector call");
            Log.printStack(t);
        }
    }
    
    
    
    public boolean hasGraphicalMemory()
    {
        return true;
    }
    
    
    
    public void notifyAnimation()
    {
        Log.traceBlue("Calling System.gc()...");
        collectGarbage();
    }
    
    
    
    public void notifyXletDeath()
    {
        Log.traceRed("Calling System.gc()...");
        collectGarbage();
    }
    
    
    
    public void notifyXletBirth()
    {
        Log.traceRed("Calling System.gc()...");
        collectGarbage();
    }
    
    
    
    /**
     * Only clears the shared reference, so the next getInstance builds a new manager; this object
     * can still be used.
     */
    public void release()
    {
        Log.in("Releasing MemoryManager");
        if (instance!=null)
        {
            instance = null;
        }
        Log.out("Releasing MemoryManager");
    }
    
    
    
    /**
     * Used memory is total minus free, and each figure is formatted by formatMemory.
     */
    public static String getMemoryMeasure()
    {
        long totalMem = Runtime.getRuntime().totalMemory();
        long freeMem = Runtime.getRuntime().freeMemory();
        
        return "Heap Memory free/used/total: "+formatMemory(freeMem)+" / "+
               formatMemory(totalMem-freeMem)+" / "+formatMemory(totalMem)
               +" bytes";
    }
    
    
    
    /**
     * Puts a dot before the last three digits, so 1234567 gives "1234.567"; a value with three
     * digits or fewer is returned as it is.
     */
    private static String formatMemory(long mem)
    {
        String result=null;
        
        result = String.valueOf(mem);
        
        int len = result.length();
        
        if (len > 3)
        {
            result = result.substring(0,len-3)+ "." + result.substring(len-3);
        }
        
        return result;
    }
    
    
    
    /**
     * Below 1024 the byte count is printed plainly. Above that it is divided as a long, which cuts
     * off the fraction, so 5000 gives "4 K" (5000/1024 = 4.88).
     */
    private static String formatMemoryShort(long mem)
    {
        String result=null;
        
        if (mem<1024)
        {
            result = ""+ mem;
        }
        else
        {
            result = (new Float(mem/1024)).intValue() + " K";
        }
        
        return result;
    }
    
    
    
    /**
     * The block lists the processor count, the memory figures in formatMemoryShort form and the
     * estimated number of active threads, each on its own line.
     */
    public static String getMeasureTag()
    {
        Runtime rt = Runtime.getRuntime();
        long totalMem = rt.totalMemory();
        long freeMem = rt.freeMemory();
        
        StringBuffer info = new StringBuffer("<measure>\n");
        info.append("  <process num=").append(rt.availableProcessors()).append("/>\n");
        info.append("  <memory free=").append(formatMemoryShort(freeMem)).append(" used=").
        append(formatMemoryShort(totalMem-freeMem)).append(" tot=").append(formatMemoryShort(totalMem)).append("/>\n");
        info.append("  <thread actives=").append(Thread.activeCount()).append("/>\n");
        info.append("</measure>");
        
        return info.toString();
    }
    
    
    
    /**
     * Returns at once, and the dump runs on a separate ThreadDumper thread.
     */
    public void dumpThreads()
    {
        (new ThreadDumper(this,"DumpThread")).start();
    }
    
    
    
    // This attribute avoids a recurrent Class loading (used by Reflection)
    static Class stringClass;
    
    
    
    /**
     * Writes a header to the log, then uses reflection to call the inspector's static disableGC,
     * dumpClassReferences(String) and enableGC, in that order. The String parameter class is
     * cached in stringClass the first time. An Exception at any step is printed here and not
     * thrown to the caller.
     */
    public static void dumpClassReferences(String aClassName)
    {
        Log.warning("--------------------------------------------------------------------------------------------------------------------");
        Log.warning("Dumping class references of ["+aClassName+"]");
        
        try
        {
            // Loads sun.misc.VMInspector
            Class vmInspectorClass     =   Class.forName("sun.misc.VMInspector");
            
            // Disables JVM Garbage Collector
            Method disableGCMethod     =   vmInspectorClass.getMethod("disableGC",null);
            disableGCMethod.invoke(null,null);
            
            // Recovers the dumpClassReferences() method
            Method dumpReferencesMethod   =   vmInspectorClass.getMethod("dumpClassReferences",new Class[]{((stringClass==null) ? (stringClass=loadClassOrFail("java.lang.String")) : stringClass)});
            // Dumps the heap areas to the log
            dumpReferencesMethod.invoke(null,new Object[]{aClassName});
            
            // Enables JVM Garbage Collector
            Method enableGCMethod     =   vmInspectorClass.getMethod("enableGC",null);
            enableGCMethod.invoke(null,null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError so that it can be used
     * inside an expression. Being an Error, it gets past dumpClassReferences' catch of Exception.
     */
    static Class loadClassOrFail(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    // END dumpClassReferences()
    
    
    
    protected MemoryManager(){}
    
}
