package com.fenvonor.tools.lang.thread.timeout;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Runs each runnable in a new thread and waits for it up to a timeout. A failure recorded under a
 * key blocks later calls with that key until the downtime has passed.
 */
public class TimeoutJoiner {

    /**
     * Zero or less means the join waits without limit.
     */
    private long defaultTimeoutMillis = 0L;

    /**
     * Zero or less means no semaphore, so there is no limit on concurrent threads.
     */
    private int poolsize = 0;

    private Semaphore concurrentThreadsSemaphore;

    private long defaultDowntimeMillis = 0L;

    /**
     * A Hashtable, so concurrent callers can use it without their own locking. Null keys are never
     * stored.
     */
    private Map<Object, Long> lastFailedMap = new Hashtable<Object, Long>();


    public TimeoutJoiner() {
        this(0);
    }

    public TimeoutJoiner(int poolsize) {
        if (poolsize > 0) {
            this.poolsize = poolsize;
            concurrentThreadsSemaphore = new Semaphore(poolsize);
        }
    }


    public void joinTimeout(Object lastFailedKey, Runnable runnable)
            throws TimeoutJoinerException {

        // A value of -1 selects the default timeout and downtime.
        joinTimeout(lastFailedKey, runnable, -1/*timeoutMillis*/, -1/*downtimeMillis*/);
    }

    private void joinTimeout(Object lastFailedKey, Runnable runnable, long timeoutMillis, long downtimeMillis)
            throws TimeoutJoinerException {

        if (runnable == null) {
            throw new NullPointerException("runnable=null (joinTimeout)");
        }

        // Use defaults if not set!
        if (timeoutMillis < 0L) {
            timeoutMillis = defaultTimeoutMillis;
        }
        if (downtimeMillis < 0L) {
            downtimeMillis = defaultDowntimeMillis;
        }

        /*
         * Check for consecutive failures.
         * This is done *before* possibly waiting for a semaphore.
         */
        checkLastFailed(lastFailedKey, downtimeMillis);

        // Possibly wait for a free thread slot
        timeoutMillis = semaphoreDown(lastFailedKey, timeoutMillis);

        // This try is entered only after a permit was taken, so the finally gives back one permit
        // per permit taken.
        try {

            // Create thread and wait.
            // Each call creates a new execution thread!
            TimeoutJoinerThread joinerThread = new TimeoutJoinerThread(runnable);
            try {
                joinerThread.start();
                // A value of 0 waits until the runnable ends. timeoutMillis here is what is left
                // after waiting for the semaphore.
                joinerThread.join(Math.max(0L, timeoutMillis));
            } catch (Exception e) {
                // On thread interruption.
                // This is wrapped into the exception thrown.
                throw new TimeoutJoinerException(e.getMessage(), e);
            }

            // Check result of Thread
            if (!joinerThread.hasRunnableSucceeded()) {
                // Attention: We do not check if the thread is really not alive!

                // Try to stop thread using Thread.interrupt()
                joinerThread.interrupt();

                // Save last faulty execution time
                if (lastFailedKey != null) {
                    // The time is recorded for both timeouts and runnable exceptions.
                    // checkLastFailed reads it on later calls.
                    lastFailedMap.put(lastFailedKey, System.currentTimeMillis());
                }

                // Timeout reached?
                Throwable throwable = joinerThread.getThrowable();
                joinerThread = null/*GC*/;

                if (throwable != null) {
                    throw new TimeoutJoinerException(throwable.getMessage(), throwable);
                } else {
                    // Reports the remaining timeout. For example, a 1000 ms default with 300 ms
                    // spent waiting for a permit reports 700ms.
                    throw new TimeoutJoinerException("Timeout (" + timeoutMillis + "ms) reached for " + lastFailedKey);
                }
            }

        } finally {
            semaphoreUp();
        }
    }


    /**
     * May throw TimeoutJoinerException to indicate overall timeout reached during waiting for semaphore (thread poolsize).
     *
     * @return returns timeout decayed during wait
     */
    private long semaphoreDown(Object lastFailedKey, long timeoutMillis)
            throws TimeoutJoinerException {

        Semaphore s = concurrentThreadsSemaphore;
        if (s == null) {
            // No semaphore => all "down"
            return timeoutMillis;
        }

        // Example: a 1000 ms timeout with 400 ms spent acquiring leaves 600 ms for the join.
        long newTimeoutMillis;

        // Check timeout decay during waiting acquiring the pool thread
        if (timeoutMillis > 0L) {

            long starttime = System.currentTimeMillis();
            try {
                if (!s.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
                    throw new TimeoutJoinerException("Semaphore.attempt timeout reached for " + lastFailedKey);
                }
            } catch (InterruptedException e) {
                throw new TimeoutJoinerException("Semaphore.attempt for " + lastFailedKey + " interrupted", e);
            }

            // Timeout taken
            newTimeoutMillis = timeoutMillis - (System.currentTimeMillis() - starttime);
            if (newTimeoutMillis <= 0L) {
                s.release();
                throw new TimeoutJoinerException("Semaphore.attempt timeout reached for " + lastFailedKey);
            }

        } else {
            // No timeout (else zero) => Wait until thread is acquired (may even result in a thread pool deadlock)

            try {
                // Blocks until a permit is free, with no time limit.
                s.acquire();
            } catch (InterruptedException e) {
                throw new TimeoutJoinerException("Semaphore.acquire for " + lastFailedKey + " interrupted", e);
            }
            // Plainly return timeout in this case
            newTimeoutMillis = timeoutMillis;
        }

        return newTimeoutMillis;
    }

    private void semaphoreUp() {
        Semaphore s = concurrentThreadsSemaphore;
        if (s != null) {
            s.release();
        }
    }

    /**
     * Do NOT synchronize here to avoid synchronizing the system with "one thread waiting"
     *
     * @throws TimeoutJoinerException if a downtime exists
     */
    private void checkLastFailed(Object lastFailedKey, long downtimeMillis)
            throws TimeoutJoinerException {

        // Nothing is checked when the downtime is zero or less, or when the key is null.
        if (downtimeMillis > 0L && lastFailedKey != null) {
            Long lastFailedTimeLong = lastFailedMap.get(lastFailedKey);
            if (lastFailedTimeLong != null) {
                    long lastFailedTime = lastFailedTimeLong;
                long delta = System.currentTimeMillis() - lastFailedTime;
                // A delta of zero or less, such as the same millisecond or a clock set back, does
                // not block. Example: 5000 ms downtime, failed 2000 ms ago, so retry in 3000ms.
                if (delta > 0 && delta < downtimeMillis) {
                    long leftRetryTime = downtimeMillis - delta;
                    throw new TimeoutJoinerException(
                            "Downtime " + downtimeMillis + "ms not exceeded. Retry in " + leftRetryTime + "ms.");
                }
            }
        }
    }

    /**
     * Forgets all recorded failures, so the next call for any key is not refused.
     */
    public void resetTimeouts() {
        lastFailedMap.clear();
    }


    public long getDefaultTimeoutMillis() {
        return defaultTimeoutMillis;
    }

    /**
     * Applies to later calls that pass -1.
     */
    public void setDefaultTimeoutMillis(long defaultTimeoutMillis) {
        this.defaultTimeoutMillis = defaultTimeoutMillis;
    }

    public int getPoolsize() {
        return poolsize;
    }

    public long getDefaultDowntimeMillis() {
        return defaultDowntimeMillis;
    }

    public void setDefaultDowntimeMillis(long defaultDowntimeMillis) {
        this.defaultDowntimeMillis = defaultDowntimeMillis;
    }


    /**
     * Keeps the outcome of one run. It is written by this thread and read by the caller after the
     * join.
     */
    private class TimeoutJoinerThread extends Thread {

        private Runnable runnable;

        private Throwable throwable = null;

        private boolean hasRunnableSucceeded = false;

        private TimeoutJoinerThread(Runnable runnable) {
            // Every worker thread gets this same name.
            super("TimeoutJoiner");
            this.runnable = runnable;
        }

        private Throwable getThrowable() {
            return throwable;
        }

        private boolean hasRunnableSucceeded() {
            return hasRunnableSucceeded;
        }

        public void run() {
            try {
                runnable.run();
                // Set only when run() returns normally, so a timeout and an exception both leave
                // it false.
                hasRunnableSucceeded = true;
            } catch (Throwable e) {
                if (e instanceof ThreadDeath) {
                    throw (ThreadDeath)e;
                } else {
                    throwable = e;
                }
            } finally {
                // Drops the runnable so the thread object no longer holds it.
                runnable = null;
            }
        }

    }
}
