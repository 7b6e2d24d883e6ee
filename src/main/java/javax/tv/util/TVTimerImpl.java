package javax.tv.util;

import com.pelbetia.astro.collector.ResourceCollectionStack;
import com.pelbetia.astro.collector.DestroyableCollector;
import com.pelbetia.astro.collector.Destroyable;
import com.fendavel.util.Log;
import com.pelbetia.dtv.lwuit.EmulatorFrame;

import java.util.Vector;

import sun.awt.AppContext;

/**
 * <p>
 * This class is the default implementation of javax.tv.util.TVTimer. It runs
 * as a single thread.
 * 
 * 
 * @see javax.tv.util.TVTimer
 */
class TVTimerImpl extends TVTimer implements Destroyable, Runnable {
  /**
   * Field running.
   */
  boolean running = true;

  /**
   * Field head.
   */
  private NodeTimerSpec head;

  /**
   * Field specs.
   */
  private Vector specs;

  /**
   * Field current.
   */
  NodeTimerSpec current = null;

  /**
   * Field firing.
   */
  private TVTimerSpec firing;

  /**
   * Constructor for TVTimerImpl.
   */
  TVTimerImpl() {
    // Create registry of saved TVTimerSpec.
    specs = new Vector();
    // Start thread
    Thread t = new Thread(this, "Astro-TVTimer");
    // For timing restrictions, set the priority to 5, but don't make it higher
    // than the maximum thread priority.
    int priority = Math.min(5, Thread.currentThread().getThreadGroup()
        .getMaxPriority());
    // The priority is capped at the thread group's maximum, because setPriority silently lowers a
    // higher value to that maximum anyway.
    t.setPriority(priority);
    // The thread starts before any spec exists; run() blocks in wait() until the first insert
    // notifies it.
    t.start();
    // Register thread so that the scheduler can stop it safely.
    registerCollector();
  }

  /**
   * This method registers to the ResourceCollectionStack
   */
  private void registerCollector() {
    Log.trace("Pushing ResourceCollector for TVTimerImpl instance...");
    final AppContext appcontext = AppContext.getAppContext();
    if (appcontext == null) {
      Log.warning("No AppContext found; no ResourceCollector will be set up");
      return;
    }
    ResourceCollectionStack stack = (ResourceCollectionStack) appcontext
        .get(ResourceCollectionStack.class.getName());
    if (stack == null) {
      Log
          .warning("No ResourceCollectionStack found; no ResourceCollector will be set up");
      return;
    }
    // While the emulator frame is running, no collector is pushed, so the stack never calls
    // destroy() on this timer.
    if (!EmulatorFrame.running) {
      stack.pushCollector(new DestroyableCollector(this));
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.tv.util.TVTimer#scheduleTimerSpec(javax.tv.util.
   * TVTimerSpec)
   */
  /**
   * @throws TVTimerScheduleFailedException
   */
  public TVTimerSpec scheduleTimerSpec(TVTimerSpec timerSpec)
      throws TVTimerScheduleFailedException {
    if (timerSpec == null) {
      throw new NullPointerException("TVTimerSpec must not be NULL!");
    }

    // Store TVTimerSpec
    if (!specs.contains(timerSpec)) {
      // specs holds each spec at most once, even if it is scheduled several times; the linked list
      // may hold several nodes for it.
      specs.add(timerSpec);

    }
    Log.debug("Now scheduling...");

    // Determine time when the TVTimerSpec should be fired
    NodeTimerSpec timerSpecNode = new NodeTimerSpec(timerSpec);
    // Relative fire times are measured from this moment.
    long now = System.currentTimeMillis();
    if (timerSpec.isAbsolute()) {
      // Absolute time, take the given value as the time.
      timerSpecNode.fireTime = timerSpec.getTime();
    } else {
      // Relative time, take the given value and add the current time to
      // it.
      timerSpecNode.interval = timerSpec.getTime();
      timerSpecNode.fireTime = timerSpecNode.interval + now;
    }
    // Absolute specs never repeat, even with repeat set.
    timerSpecNode.repeat = timerSpec.isRepeat() && !timerSpec.isAbsolute();
    timerSpecNode.regular = timerSpec.isRegular();

    // Insert the node at the target position
    synchronized (TVTimerImpl.this) {
      // The list is shared with the worker thread, so it is only changed while holding this
      // monitor.
      insert(timerSpecNode, now);
    }

    // Get current system time - since this is different then "now"
    // above!
    long time;
    // This second reading is later than the one used for insertion, so the time written back can
    // differ slightly from the node's fireTime.
    now = System.currentTimeMillis();
    boolean changed = false;

    if (timerSpec.isAbsolute()) {
      time = timerSpec.getTime();
    } else {
      time = timerSpec.getTime() + now;
      // Relative specs are not rewritten to absolute mode below, so they keep their repeat
      // setting. The node holds its own repeat and interval.
      changed = true;
    }

    // Check for granularity
    long rest = time % getGranularity();
    // Rounds down to the granularity, for example 12345 becomes 12340 with a granularity of 10.
    if (rest != 0) {
      time -= rest;
      changed = true;
    }

    // If time has changed in any way, set flag for adjustment
    if (timerSpec.isAbsolute() && time < now) {
      // Target time lies in the past, this is common as the context-switching
      // between the creation of the time and processing it by
      // <i>insert()<i> can result in times which are lower then <i>now<i>,
      // set time to <i>now<i> so that the TVTimerImpl engine fires the events
      // as instantaneously as possible.
      timerSpec.setAbsoluteTime(now);
    } else if (timerSpec.isAbsolute() && changed) {
      // Granularity lead to a change in time.
      timerSpec.setAbsoluteTime(time);
    }

    // setAbsoluteTime also clears repeat on the spec. Only the copy held in the node keeps the
    // repetition.
    return timerSpec;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.tv.util.TVTimer#deschedule(javax.tv.util.TVTimerSpec)
   */
  public void deschedule(TVTimerSpec timerSpec) {
    if (timerSpec == null) {
      throw new NullPointerException("TVTimerSpec must not be NULL!");
    }

    if (specs.contains(timerSpec)) {
      // Remove from internal list
      synchronized (TVTimerImpl.this) {
        // run() re-inserts a non-regular repeating node only while firing is still set, so
        // clearing it here ends the repetition.
        if (firing == timerSpec) {
          // The current TVTimerSpec is fired, simple remove the reference
          // so that <i>run()<i> will not try to re-insert this event
          // into the list.
          firing = null;
          return;
        }
        NodeTimerSpec n = head;
        NodeTimerSpec old = null;
        while (null != n) {
          // The loop continues after a match, so every node for this spec is removed, not just the
          // first.
          if (n.spec == timerSpec) {
            // Delete the instance.
            if (null == old) {
              // Start of queue.
              head = head.next;
            } else {
              // Not start of queue, therefore "old"
              // is not null.
              old.next = n.next;
            }
          } else {
            // old only advances past nodes that are kept, so the next unlink splices from the
            // right predecessor.
            old = n;
          }
          // Advance to next element
          n = n.next;
        }

        // Remove from callers object list
        specs.remove(timerSpec);
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.tv.util.TVTimer#getMinRepeatInterval()
   */
  public long getMinRepeatInterval() {
    return 40;
  }

  /*
   * (non-Javadoc)
   * 
   * @see javax.tv.util.TVTimer#getGranularity()
   */
  public long getGranularity() {
    // Unit used when rounding the times written back in scheduleTimerSpec.
    return 10;
  }

  /**
   * Inserts a new node into the TVTimerSpec linked list, ordered by fire time.
   * A fire time in the past is treated as "now" for the ordering.
   * 
   * @param node
   *          The node to insert
   * @param now
   *          The current "now"
   */
  private void insert(NodeTimerSpec node, long now) {
    NodeTimerSpec current = head;
    NodeTimerSpec prev = null;
    long t = node.fireTime;
    // A time in the past is ordered as now, but the node's stored fireTime is left unchanged.
    if (t < now) {
      t = now;
    }

    // Strict less-than places a node after existing nodes with the same fire time, so equal times
    // fire in insertion order.
    while (current != null && current.fireTime < t) {
      prev = current;
      current = current.next;
    }
    node.next = current;
    if (null != prev) {
      prev.next = node;
    } else {
      head = node;
    }
    // Wakes run() so it can recompute its wait if the new node became the head. The caller must
    // hold this monitor.
    notify();
  }

  /*
   * (non-Javadoc)
   * 
   * @see java.lang.Runnable#run()
   * 
   * Usual implementation of a Runnable for a timer event listener loop.
   */
  public void run() {
    while (running && !Thread.currentThread().isInterrupted()) {
      try {
        synchronized (this) {
          final long now = System.currentTimeMillis();
          if (head == null) {
            // No TVTimerSpec's in this list
            current = null;
            wait();
          } else {
            long wantedWaitTime = head.fireTime - now;
            if (wantedWaitTime > 0) {
              // Now (the current time) is still earlier than the fire
              // time. Wait until "now" and the current fire time are
              // matching.
              current = null;
              // wait can return early on notify; the loop then recomputes from the new head.
              wait(wantedWaitTime);
            } else {
              // The time of "now" has now passed the fire time. Fire
              // the event and handle the
              // - repetition and
              // - regularity logics.
              current = head;
              head = head.next;

              if (current.repeat) {
                if (current.regular) {
                  // The next time is counted from the previous fire time, not from now, so the
                  // period does not drift. For example, with an interval of 100, a firing due at
                  // 1000 reschedules for 1100 even if it ran at 1003.
                  current.fireTime += current.interval;
                  insert(current, now);
                } else {
                  // Remember the firing TVTimerSpec; it is re-inserted
                  // after notification unless deschedule() clears it.
                  firing = current.spec;
                }
              } else {
                // This event will not repeat and is therefore removed

                // from the internal list.
                current.next = null;
                specs.remove(current.spec);
              }
            }
          }
        }

        // Listeners run outside the monitor, so other threads can schedule or deschedule while a
        // notification is in progress.
        if (null != current) {
          // Notify the TVTimerSpec of the TVTimerWentOffEvent.
          TVTimerSpec timerSpec = current.spec;
          if (null != timerSpec) {
            timerSpec.notifyListeners(this);
          }

          if (null != current) {
            if (current.repeat && !current.regular) {
              // Everything's been done for this node, so set him
              // free again.
              synchronized (TVTimerImpl.this) {
                // A null here means deschedule ran during notification, so the node is dropped.
                if (null != firing) {
                  // Get the current. Discard "now" from above
                  // because user code may have been executed
                  // meanwhile.
                  long now = System.currentTimeMillis();

                  // The triggered TVTimerSpec will repeat and is
                  // not regular, so it had to be notified at a
                  // later time now.
                  current.fireTime = now + current.interval;
                  // The next time is counted from the end of notification. For example, listeners
                  // that finish at 1250 with an interval of 100 give 1350.
                  insert(current, now);
                  firing = null;
                }
              }
            }
          }
        }
      } catch (InterruptedException ie) {
        // An interrupt during wait ends the worker loop.
        running = false;
      } catch (Exception ex) {
        if (!Thread.currentThread().isInterrupted()) {
          // Discard other exceptions if thread is interrupted.
          Log.error(ex);
        }
      }
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.pelbetia.astro.collector.Destroyable#destroy()
   */
  public synchronized void destroy() {
    // The timer is shared by all applications, so it keeps running while any spec still waits.
    if (head != null) {
      return;
    }
    // The loop checks this flag when it comes around again; notify ends a wait at once.
    running = false;
    current = null;
    notify();
  }
}
