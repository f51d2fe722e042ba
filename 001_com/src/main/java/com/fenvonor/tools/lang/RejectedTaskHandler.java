package com.fenvonor.tools.lang;

import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 
 * Rejection handler that will put the rejected Runnable back onto the queue, thus blocking the thread firing
 * the request. This avoids discarding tasks, so no loss of data, but rather than relying strictly on the queue
 * to extend itself we can control that the queue is put back to work.
 * 
 * This handler is also to keep records of rejections by the ThreadPoolExecutor, and will even take them off,
 * and forward to the listeners.
 * 
 */
public class RejectedTaskHandler implements RejectedExecutionHandler {

    private Vector rejected;
    private Vector listeners;

    public RejectedTaskHandler() {
        rejected = new Vector(10);
        listeners = new Vector(2);
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor exe) {
        // Tasks rejected after shutdown are dropped without a record or a listener call.
        if (exe.isShutdown()) {
            return;
        }

        try {
            // put waits for queue space, so the submitting thread is slowed instead of the task
            // being lost.
            exe.getQueue().put(r); // this might block the sender, but thats ok here
        } catch (InterruptedException e) {
            synchronized (this.rejected) {
                // Only interrupted puts get here; the 10 most recent are kept, oldest dropped
                // first.
                if (this.rejected.size() == 10) {
                    this.rejected.remove(0); // don't let it be too big
                }
                this.rejected.add(r); // remember this failed request; it will be discarded
            }
            // Listeners run on the submitting thread, outside the lock.
            notifyListeners(r, e);
            Thread.currentThread().interrupt();
        }
    }

    public Vector drainRejected() {
        Vector drain;

        synchronized (rejected) { // synch on same as when increasing rejected-vector
            // Clone and clear happen under one lock, so no rejection is lost or returned twice.
            drain = (Vector) rejected.clone();
            rejected.clear();
        }

        return drain;
    }

    public void addListener(RejectionListener listener) {
        this.listeners.add(listener);
    }

    public boolean removeListener(RejectionListener listener) {
        return this.listeners.remove(listener);
    }

    private void notifyListeners(Runnable r, InterruptedException e) {
        for (Iterator i = ((Vector) this.listeners.clone()).iterator(); i.hasNext();) {
            RejectionListener rl = (RejectionListener) i.next();
            rl.onRejected(r, e);
        }
    }

    public interface RejectionListener {
        public void onRejected(Runnable r, InterruptedException e);
    }

}
