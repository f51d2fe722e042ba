/*
 * Handles tasks a ThreadPoolExecutor rejects by blocking the submitting thread until the
 * executor's queue accepts them. If that wait is interrupted, the task is recorded in a short
 * history, listeners are told, and a RejectedExecutionException is thrown. Tasks rejected after
 * shutdown are dropped without any exception.
 */
package com.fenvonor.tools.lang;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class BlockPolicy implements RejectedExecutionHandler {

  /**
   * Holds at most the 10 most recent tasks whose queue put was interrupted; the oldest is dropped
   * when an eleventh arrives.
   */
  private Vector interruptedQueuePuts = new Vector(10);

  private Vector listenerList = new Vector(2);

  public BlockPolicy() {
    super();
  }

  @Override
  public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
    if (!e.isShutdown()) {
      try {
        e.getQueue().put(r);
      } catch (InterruptedException e1) {
        // Restores the interrupt flag that put cleared, so callers up the stack still see the
        // interruption.
        Thread.currentThread().interrupt();
        synchronized (interruptedQueuePuts) {
          if (interruptedQueuePuts.size() == 10) {
            interruptedQueuePuts.remove(0);
          }
          interruptedQueuePuts.add(r);
        }
        fireEvent(r, e1);
        throw new RejectedExecutionException("Interrupted while waiting for queue space", e1);
      }
    }
  }

  public Vector getLastInterruptedQueuePuts() {
    Vector rv;
    synchronized (interruptedQueuePuts) {
      rv = (Vector) interruptedQueuePuts.clone();
      interruptedQueuePuts.clear();
    }
    return rv;
  }

  public void addQueueingInterruptedListener(QueueingInterruptedListener l) {
    listenerList.add(l);
  }

  public boolean removeQueueingInterruptedListener(QueueingInterruptedListener l) {
    return listenerList.remove(l);
  }

  private void fireEvent(Runnable r, InterruptedException e) {
    // Iterates over a copy so a listener may remove itself while being notified.
    Iterator it = ((Vector) listenerList.clone()).iterator();
    while (it.hasNext()) {
      ((QueueingInterruptedListener) it.next()).queueingInterrupted(r, e);
    }
  }

  public interface QueueingInterruptedListener {

    public void queueingInterrupted(Runnable r, InterruptedException e);
    
  }
  
}
