/*
 * Logs, then runs one collection on a thread of its own, so MemoryManagerImpl.notifyAnimation
 * returns without waiting.
 */
package com.fendavel.util;

final class GcThread extends Thread
{
    private final MemoryManagerImpl memoryManager;

    GcThread(MemoryManagerImpl memoryManager)
    {
        this.memoryManager = memoryManager;
    }

    public void run()
    {
        Log.traceBlue("[Flush] Calling System.gc() on animation...");
        memoryManager.collectGarbage();
    }
}
