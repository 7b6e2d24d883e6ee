/*
 * Gives thread helpers through a shared object, a ThreadUtilImpl when that builds and a base
 * ThreadUtil otherwise. printThreadList and stopAllThreads each walk a thread group tree by
 * recursion, the first logging each group and the second passing threads to stopThread, which
 * calls a platform control class through reflection. getRootThreadGroup climbs the parent groups
 * to the top of the tree.
 */
package com.fendavel.util;

import java.lang.reflect.Method;

public class ThreadUtil
{
    static private ThreadUtil instance=null;
    
    ThreadUtil(){}
    
    /**
     * A Throwable of any kind from building the subclass falls back to the base class, and only
     * those that are not ClassNotFoundException are logged.
     */
    public static ThreadUtil getInstance()
    {
        //nao estao preparadas para multiprocessamento!!!!!!
        if (instance==null)
        {
            try
            {
                instance = new ThreadUtilImpl();
            }
            catch (Throwable tx)
            {
                if (! (tx instanceof ClassNotFoundException)) {
                    Log.error(tx,"ThreadUtilImpl could not be created!");
                }
                instance = new ThreadUtil();
            }
        }
        return instance;
    }
    
    
    
    /**
     * A null group means the calling thread's own group. An exception is printed, and the closing
     * rule line is logged in every case.
     */
    public void printThreadList (ThreadGroup currentGroup)
    {
        Log.trace("----------------- Thread List 0.3 ----------------------");
        Log.trace("--------------------------------------------------------");
        try
        {
            if (currentGroup==null)
            {
                printThreadGroup(Thread.currentThread().getThreadGroup(),"");
            }
            else
            {
                printThreadGroup(currentGroup, "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.trace("--------------------------------------------------------");
    }
    
    
    
    /**
     * activeGroupCount is only an estimate, so slots that enumerate leaves unfilled stay null and
     * are skipped. With false, enumerate returns only direct subgroups, and the recursion, adding
     * two spaces of indent each level, covers the deeper ones. ThreadGroup.list writes each
     * group's listing to standard output.
     */
    private void printThreadGroup (ThreadGroup currentGroup, String indent)
    {
        try
        {
            if (currentGroup == null)
            {
                return;
            }
            
            int totgroups = currentGroup.activeGroupCount();
            
            ThreadGroup[] groups = new ThreadGroup[totgroups];
            currentGroup.enumerate(groups, false);
            
            Log.trace(indent + "Dumping ThreadGroup '" + currentGroup.getName() + "'...");
            currentGroup.list();
            
            Log.trace(indent + "Dumping ThreadGroup '" + currentGroup.getName() + "' children...");
            for (int i=0; i<totgroups; i++)
            {
                if (groups[i] != null)
                {
                    printThreadGroup(groups[i],indent+"  ");
                }
            }
            
        }
        catch (Exception e)
        {
            Log.error(e);
        }
    }
    
    
    // This attribute avoids a recurrent Class loading (used by Reflection)
    static Class threadClass;
    
    /**
     * Finds a static stop(Thread) method by reflection, with the Thread class cached in
     * threadClass. Any Throwable, including the control class being absent, is logged as a warning
     * and not thrown.
     */
    public void stopThread(Thread thread)
    {
        try
        {
            // Loads sun.misc.ThreadControl
            Class threadControlClass     =   Class.forName("sun.misc.ThreadControl");
            // Recovers the stop() method
            Method method   =   threadControlClass.getMethod("stop",new Class[]{((threadClass==null) ? (threadClass=loadClassOrFail("java.lang.Thread")) : threadClass)});
            method.invoke(null,new Object[]{thread});
        }
        catch (Throwable t)
        {
            Log.warning("Could NOT stop Thread ["+thread.getName()+"] using sun.misc.ThreadControl Facility: "+t);
        }
    }
    
    
    
    /**
     * activeCount counts threads in subgroups too, but enumerate with false fills only the direct
     * ones, so the extra slots stay null and are skipped. Threads in a group named "system" are
     * not stopped, yet its subgroups are still visited. Each thread's failure is logged on its
     * own, and the loop goes on to the next thread.
     */
    public void stopAllThreads (ThreadGroup currentGroup)
    {
        try
        {
        	Log.trace(Thread.currentThread().getName());
        	
            if (currentGroup == null)
            {
                return;
            }
            
            int totthreads = currentGroup.activeCount();
            int totgroups = currentGroup.activeGroupCount();
            
            Thread[] threads = new Thread[totthreads];
            ThreadGroup[] groups = new ThreadGroup[totgroups];
            
            currentGroup.enumerate(threads, false);
            currentGroup.enumerate(groups, false);
            
            if (!currentGroup.getName().equals("system"))
            {
                Log.trace(" Stopping "+totthreads+" Threads in ThreadGroup '" + currentGroup.getName() + "'...");
                
                for (int i=0; i<totthreads; i++)
                {
                    if (threads[i] != null)
                    {
                        try
                        {
                            // Only the thread named main inside the group named main is left
                            // running. Any other thread in the tree, the caller included, goes to
                            // stopThread.
                            if (threads[i].getName().equals("main") && currentGroup.getName().equals("main"))
                            {
                                continue;
                            }
                            
                            synchronized(threads[i])
                            {
                                if (threads[i].isAlive())
                                {
                                    Log.trace("   Thread["+i+"]: "+threads[i].getName());
                                    stopThread(threads[i]);
                                }
                                // The slot is cleared after each attempt, whether or not the
                                // thread was alive.
                                threads[i]=null;
                            }
                            
                        }
                        catch (Throwable t)
                        {
                            Log.error(t);
                        }
                    }
                }
            }
            
            for (int i=0; i<totgroups; i++)
            {
                if (groups[i] != null)
                {
                    stopAllThreads(groups[i]);
                    groups[i]=null;
                }
            }
            
        }
        catch (Exception e)
        {
            Log.error(e);
        }
    }
    
    
    public static ThreadGroup getRootThreadGroup()
    {
        return getRootThreadGroup(Thread.currentThread().getThreadGroup());
    }
    
    /**
     * Follows getParent until it reaches a group with no parent and returns that group, for
     * example a group named system above main. A null argument returns null.
     */
    public static ThreadGroup getRootThreadGroup(ThreadGroup currentGroup)
    {
        if(currentGroup != null)
        {
            ThreadGroup parent = currentGroup.getParent();
            if(parent != null)
                currentGroup = getRootThreadGroup(parent);
            else
            {
                return currentGroup;
            }
        }
        return currentGroup;
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError. In stopThread, that Error is caught
     * by the Throwable handler and logged as a warning.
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
    
}
