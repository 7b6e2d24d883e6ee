/*
 * Runs one Task on its own thread, inside the task context's thread group and class loader, so
 * that a caller can wait for it with a timeout.
 */
package com.pelbetia.astro.xlet;

import com.fendavel.util.Log;

class XletLifeThread$NotificationThread extends Thread {
  private Task task;
  private TaskResult result;
  private Object lock;
  private final XletLifeThread owner;
  
  XletLifeThread$NotificationThread(final XletLifeThread owner, final Task task) {
    super(task.context.threadGroup, "NotificationThread_" + task.context.xletId + 
        "_" + task.getTypeName());
    this.owner = owner;
    this.lock = new Object();
    this.setContextClassLoader(task.context.classLoader);
    this.task = task;
  }
  
  public void run() {
    try {
      // If execute throws, result stays null, and startSynchrous returns that null.
      this.result = this.task.execute();
    }
    catch (final Throwable e) {
      if (this.task != null && this.task.context != null) {
        Log.trace("appId = " + this.task.context.xletId + " type = " + this.task.getTypeName());
      }
      Log.traceRed("This thread was severely killed: " + e.getMessage());
    }
    this.task = null;
    synchronized (this.lock) {
      this.lock.notifyAll();
    }
  }
  
  /**
   * The lock is held across start(), so run cannot notify before wait begins. A timeOut of 0 waits
   * until notified, and a wait that expires can return null.
   */
  public TaskResult startSynchrous(final long timeOut) {
    synchronized (this.lock) {
      this.start();
      try {
        this.lock.wait(timeOut);
      }
      catch (InterruptedException ex) {}
    }
    return this.result;
  }
  
  static Task getTask(final XletLifeThread$NotificationThread notificationThread) {
    return notificationThread.task;
  }
}
