package com.fenvonor.jiveX.tools.events;

import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.general.data.event.rv.RVEventGroup;
import com.fenvonor.jiveX.tools.events2.AbstractEventDispatcher;
import com.fenvonor.jiveX.tools.events2.ExecutorEventDispatcher;
import com.fenvonor.jiveX.tools.events2.RVEventDispatcher;
import com.fenvonor.jiveX.tools.events2.SynchronousEventDispatcher;

/**
 * Static access to a queued and a synchronous event dispatcher. Events marked
 * to be sent immediately go through the synchronous one.
 */
public class EventDispatcher {
  /**
   * Counts callers between acquire and release. clear resets it to zero.
   */
  private static Integer userCount = 0;
  private static AbstractEventDispatcher queuedDispatcher;
  private static SynchronousEventDispatcher groupDispatcher;

  /**
   * Dispatchers are created on first use and again after clear.
   */
  protected static synchronized RVEventDispatcher getQueuedDispatcher() {
    if (queuedDispatcher == null) {
      queuedDispatcher = new ExecutorEventDispatcher();
    }
    return queuedDispatcher;
  }
  
  private static synchronized RVEventDispatcher getGroupDispatcher() {
    if (groupDispatcher == null) {
      groupDispatcher = new SynchronousEventDispatcher();
    }
    return groupDispatcher;
  }
  
  /**
   * Works like 
   * {@link RVEventDispatcher#addListener(RVEventGroup, NamedPropertyListener)}
   * on both dispatchers.
   * 
   * @param group
   *          event group to listen to
   * @param listener
   *          to catch changes from the RV environment.
   */
  public static synchronized void addListener(RVEventGroup group, 
    NamedPropertyListener listener) {
    // Listeners register with both dispatchers so they receive events whichever path an event
    // takes.
    getQueuedDispatcher().addListener(group, listener);
    getGroupDispatcher().addListener(group, listener);
  }

  public static synchronized void removeListener(RVEventGroup group, 
    NamedPropertyListener listener) {
    getQueuedDispatcher().removeListener(group, listener);
    getGroupDispatcher().removeListener(group, listener);
  }

  /**
   * Reads from the queued dispatcher only. addListener registers on both.
   */
  public static NamedPropertyListener[] getListeners(RVEventGroup group) {
    return getQueuedDispatcher().getListeners(group);
  }

  public static void sendEvent(RVEvent<?> event) {
    // Events marked to be sent immediately go through the synchronous dispatcher. All others go
    // through the queued one.
    if (event.isSendImmediately()) {
      getGroupDispatcher().fireEvent(event);
    } else {
      getQueuedDispatcher().fireEvent(event);
    }
  }

  public static void sendEvent(RVEventGroup group, RVEvent<?> event) {
    if (event.isSendImmediately()) {
      getGroupDispatcher().postEvent(group, event);
    } else {
      getQueuedDispatcher().postEvent(group, event);
    }
  }

  public static synchronized void acquire() {
    userCount++;
    // While acquired, the queued dispatcher is a synchronous one, so queued events are also
    // delivered synchronously. It is replaced only if it is not synchronous already, and keeps
    // the listeners added so far.
    if (!(queuedDispatcher instanceof SynchronousEventDispatcher)) {
      AbstractEventDispatcher previous = queuedDispatcher;
      queuedDispatcher = new SynchronousEventDispatcher();
      if (previous != null) {
        for (RVEventGroup group : RVEventGroup.values()) {
          for (NamedPropertyListener listener : previous.getListeners(group)) {
            if (listener != null) {
              queuedDispatcher.addListener(group, listener);
            }
          }
        }
      }
    }
  }

  
  public static synchronized void release() {
    userCount--;
    // When the last user releases, both dispatchers drop their listeners and are discarded. A
    // release without a matching acquire also clears.
    if (userCount < 1) {
      clear();
    }
  }
  
  public static synchronized void clear() {
    if (queuedDispatcher != null) {
      queuedDispatcher.clearListeners();
      queuedDispatcher = null;
    }
    if (groupDispatcher != null) {
      groupDispatcher.clearListeners();
      groupDispatcher = null;
    }
    userCount = 0;
  }
}
