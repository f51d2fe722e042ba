package com.fenvonor.tools.lang;

import java.util.Vector;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Handles rejected tasks by putting them into the executor queue; if that is
 * interrupted, stores them and notifies listeners.
 * 
 */

public class RetryRejectionHandler implements RejectedExecutionHandler {

    private Vector failedTasks;
    private Vector listeners;

    public RetryRejectionHandler() {
        this.failedTasks = new Vector(10);
        this.listeners = new Vector(2);
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        // After shutdown the task is dropped: it is not queued, recorded or reported to listeners.
        if (executor.isShutdown())
            return;

        try {
            // put blocks the submitting thread until the queue has room, so the caller waits
            // instead of receiving a rejection.
            executor.getQueue().put(task);
        } catch (InterruptedException e) {
            synchronized (this.failedTasks) {
                // Keeps at most the 10 most recent interrupted tasks, dropping the oldest first.
                if (this.failedTasks.size() == 10)
                    this.failedTasks.remove(0);

                this.failedTasks.add(task);
            }

            // Listeners run on the submitting thread, after the lock is released.
            notifyListeners(task, e);
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Retrieves and removes all failed tasks from the internal tasks store.
     * 
     * @return Vector with the failed tasks
     * 
     */
    public Vector drainFailedTasks() {
        Vector tasks = null;

        synchronized (this.failedTasks) {
            // Copy and clear happen under one lock, so no task is lost or returned twice.
            tasks = (Vector) this.failedTasks.clone();
            this.failedTasks.clear();
        }

        return tasks;
    }

    public void addListener(RejectionListener listener) {
        this.listeners.add(listener);
    }

    public boolean removeListener(RejectionListener listener) {
        return this.listeners.remove(listener);
    }

    @SuppressWarnings("unchecked")
    private void notifyListeners(Runnable task, InterruptedException e) {
        for (RejectionListener aListener : (Vector<RejectionListener>) this.listeners.clone())
            aListener.onRejected(task, e);
    }

    /**
     * Interface for classes who want to be notified if a task gets rejected.
     * 
     */
    public interface RejectionListener {

        /**
         * Called if a task was rejected.
         * 
         * @param task the rejected task
         * @param exception the occurred exception
         * 
         */
        void onRejected(Runnable task, InterruptedException exception);

    }

}
