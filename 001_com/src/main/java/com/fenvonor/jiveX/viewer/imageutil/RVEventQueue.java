/*
 * Holds events and releases them one at a time on a background thread, one per delay period,
 * through EventRegistry. enqueue collapses duplicates: a queued event of the same class and type
 * is replaced by the new one, which goes to the tail. For ViewerBeanEvents carrying a SOP instance
 * UID, only an event with the same UID is replaced. Adding an event starts the worker if none is
 * running, and stopWorker asks it to finish and waits.
 */
package com.fenvonor.jiveX.viewer.imageutil;

import com.fenvonor.jiveX.general.data.conference.objects.ObjectToSend;
import com.fenvonor.jiveX.general.data.event.rv.RVEvent;
import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;

import java.util.ArrayList;
import java.util.List;

public class RVEventQueue {
  private static ArrayList<RVEvent<?>> queue = new ArrayList<RVEvent<?>>();
  private static int delayMillis = 100;

  private static volatile Thread worker = null;
  private static volatile boolean stopping = false;

  private RVEventQueue() {
    // Avoid instantiation
  }

  public static void enqueue(RVEvent<?> event) {
    String uid = sopUidOf(event);
    synchronized (queue) {

      RVEvent<?> toRemove = null;

      for (RVEvent<?> e : queue) {
        // The loop stops at the first replaceable event, so each call drops at most one older
        // event.
        if (e.getClass().equals(event.getClass()) && e.getType() == event.getType()) {
          toRemove = selectReplaceable(uid, toRemove, e);
          if (toRemove != null) {
            break;
          }
        }
      }

      if (toRemove != null) {
        queue.remove(toRemove);
      }

      queue.add(event);
    }
    startWorker();
  }

  private static RVEvent<?> selectReplaceable(String uid, RVEvent<?> toRemove, RVEvent<?> e) {
    // Example: queued events with UIDs A and B of the same class and type both stay when B is
    // added; only the old B is removed. A new event without a UID replaces the first same-class,
    // same-type event.
    if (uid != null && e instanceof ViewerBeanEvent) {
      String eventUid = sopUidOf(e);
      if (uid.equals(eventUid)) {
        toRemove = e;
      }
    } else {
      toRemove = e;
    }
    return toRemove;
  }

  private static String sopUidOf(RVEvent<?> event) {
    String uid = null;
    if (event instanceof ViewerBeanEvent) {
      ObjectToSend obj = ((ViewerBeanEvent) event).getObjectToSend();
      if (obj != null) {
        uid = obj.getSopInstanceUID();
      }
    }
    return uid;
  }

  /**
   * Returns the live list, not a copy.
   */
  public static List<RVEvent<?>> getQueue() {
    return queue;
  }

  public static void setDelay(int millis) {
    delayMillis = millis;
  }

  /**
   * This blocking method will wait until the worker has finished.
   */
  public static void stopWorker() {
    if (worker == null) {
      return;
    }
    stopping = true;

    // Spins until the worker clears the flag on leaving its loop.
    while (stopping) {
      Thread.yield();
      Thread.yield();
      Thread.yield();
    }
  }


  private static synchronized void startWorker() {
    if (worker == null) {
      stopping = false;
      worker = new Thread(() -> {
        while (!stopping) {
          try {
            // With the default delay of 100, a queue of 5 events takes about half a second to
            // drain.
            Thread.sleep(delayMillis);
          } catch (InterruptedException e) {
            worker = null;
            Thread.currentThread().interrupt();
          }

          // Dispatch first element at queue

          synchronized (queue) {
            if (!queue.isEmpty()) {
              try {
                // Dispatch runs while the queue lock is held, so enqueue calls wait until the
                // listeners return. A RuntimeException goes to the thread's uncaught-exception
                // handler, and the loop keeps going.
                EventRegistry.dispatch(queue.remove(0));
              } catch (RuntimeException ex) {
                Thread t = Thread.currentThread();
                t.getUncaughtExceptionHandler().uncaughtException(t, ex);
              }
            }
          }
        }
        stopping = false;
        worker = null;
      });
      worker.start();
    }
  }
}
