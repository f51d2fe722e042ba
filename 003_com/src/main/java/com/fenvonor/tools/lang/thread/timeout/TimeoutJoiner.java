/*
 * Runs a Runnable on a new thread and waits for it for at most a timeout, turning a timeout or
 * anything the task throws into a TimeoutJoinerException. When poolsize is positive, a semaphore
 * caps how many calls wait at once, and the time spent waiting for a permit is taken off the
 * timeout. Each failure is stored under its key with the current time, and later calls with that
 * key are refused until the downtime has passed. All callers share that map, and resetTimeouts
 * empties it.
 */
package com.fenvonor.tools.lang.thread.timeout;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class TimeoutJoiner {
  /**
   * Zero means the join waits without limit, because Thread.join(0) waits forever.
   */
  private long defaultTimeoutMillis = 0;
  private int poolsize = 0;
  private Semaphore concurrentThreadsSemaphore;
  private long defaultDowntimeMillis = 0;
  private Map<Object, Long> lastFailedMap = new Hashtable<Object, Long>();

  public TimeoutJoiner() {
    this(0);
  }

  /**
   * A poolsize of zero or less leaves the semaphore null, so concurrent calls are not capped.
   */
  public TimeoutJoiner(int poolsize) {
    this.poolsize = poolsize;
    if (poolsize > 0) {
      this.concurrentThreadsSemaphore = new Semaphore(poolsize);
    }
  }

  public void joinTimeout(Object lastFailedKey, Runnable runnable) throws TimeoutJoinerException {
    // The value -1 makes both the timeout and the downtime fall back to the defaults.
    joinTimeout(lastFailedKey, runnable, -1, -1);
  }

  private void joinTimeout(Object lastFailedKey, Runnable runnable, long timeoutMillis, long downtimeMillis) throws TimeoutJoinerException {
    if (runnable == null) {
      throw new NullPointerException("runnable=null (joinTimeout)");
    }

    if (timeoutMillis < 0) {
      timeoutMillis = this.defaultTimeoutMillis;
    }
    if (downtimeMillis < 0) {
      downtimeMillis = this.defaultDowntimeMillis;
    }
    // This runs before a permit is taken, so a refused key never waits on the semaphore.
    checkLastFailed(lastFailedKey, downtimeMillis);

    timeoutMillis = semaphoreDown(lastFailedKey, timeoutMillis);
    try {
      TimeoutJoinerThread joinerThread = new TimeoutJoinerThread(runnable);
      try {
        joinerThread.start();
        // Math.max keeps a negative default timeout away from join, which rejects it; zero waits
        // indefinitely.
        joinerThread.join(Math.max(0, timeoutMillis));
      } catch (Exception e) {
        throw new TimeoutJoinerException(e.getMessage(), e);
      }
      // This is reached when the task threw as well as on timeout, so both cases interrupt the
      // thread and record the key's failure time.
      if (!joinerThread.hasRunnableSucceeded()) {
        joinerThread.interrupt();
        if (lastFailedKey != null) {
          lastFailedMap.put(lastFailedKey, System.currentTimeMillis());
        }
        Throwable throwable = joinerThread.getThrowable();
        joinerThread = null;
        if (throwable != null) {
          throw new TimeoutJoinerException(throwable.getMessage(), throwable);
        }
        // With no throwable, the task was still running when join returned; it keeps running if it
        // ignores the interrupt.
        throw new TimeoutJoinerException("Timeout (" + timeoutMillis + "ms) reached for " + lastFailedKey);
      }
    } finally {
      // semaphoreDown sits outside this try, so this release runs only after a permit was actually
      // taken.
      semaphoreUp();
    }
  }

  /**
   * Acquire / Lock
   * 
   * @param lastFailedKey
   * @param timeoutMillis
   * @return The remaining timeout.
   * @throws TimeoutJoinerException
   */
  private long semaphoreDown(Object lastFailedKey, long timeoutMillis) throws TimeoutJoinerException {
    long newTimeoutMillis;
    Semaphore concurrentThreadsSemaphore = this.concurrentThreadsSemaphore;
    if (concurrentThreadsSemaphore == null) {
      newTimeoutMillis = timeoutMillis;
    } else if (timeoutMillis > 0) {
      // For example, a 1000ms timeout with 300ms spent waiting for a permit leaves 700ms for the
      // join.
      long starttime = System.currentTimeMillis();
      try {
        if (!concurrentThreadsSemaphore.tryAcquire(timeoutMillis, TimeUnit.MILLISECONDS)) {
          throw new TimeoutJoinerException("Semaphore.attempt timeout reached for " + lastFailedKey);
        }
      } catch (InterruptedException e) {
        throw new TimeoutJoinerException("Semaphore.attempt for " + lastFailedKey + " interrupted", e);
      }
      newTimeoutMillis = timeoutMillis - (System.currentTimeMillis() - starttime);
      if (newTimeoutMillis <= 0) {
        // The permit is returned here because the caller's finally is not reached when this
        // throws.
        concurrentThreadsSemaphore.release();
        throw new TimeoutJoinerException("Semaphore.attempt timeout reached for " + lastFailedKey);
      }
    } else {
      // A timeout of zero blocks until a permit is free and returns zero, which means an unbounded
      // join.
      try {
        concurrentThreadsSemaphore.acquire();
        newTimeoutMillis = timeoutMillis;
      } catch (InterruptedException e) {
        throw new TimeoutJoinerException("Semaphore.acquire for " + lastFailedKey + " interrupted", e);
      }
    }
    return newTimeoutMillis;
  }

  /**
   * Release / UnLock
   */
  private void semaphoreUp() {
    Semaphore concurrentThreadsSemaphore = this.concurrentThreadsSemaphore;
    if (concurrentThreadsSemaphore != null) {
      concurrentThreadsSemaphore.release();
    }
  }

  private void checkLastFailed(Object lastFailedKey, long downtimeMillis) throws TimeoutJoinerException {
    if (downtimeMillis > 0 && lastFailedKey != null) {
      Long lastFailedTimeLong = lastFailedMap.get(lastFailedKey);
      if (lastFailedTimeLong != null) {
        long lastFailedTime = lastFailedTimeLong.longValue();
        long delta = System.currentTimeMillis() - lastFailedTime;
        // For example, with a 5000ms downtime, a failure 2000ms ago is refused, while one 5000ms
        // or more ago proceeds.
        if (delta > 0 && delta < downtimeMillis) {
          throw new TimeoutJoinerException("Downtime " + downtimeMillis + "ms not exceeded. Retry in " + delta + "ms.");
        }
      }
    }
  }

  public void resetTimeouts() {
    this.lastFailedMap.clear();
  }

  public long getDefaultTimeoutMillis() {
    return defaultTimeoutMillis;
  }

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
   * Runs the task and records whether it completed or what it threw, so the caller can read the
   * result after join.
   */
  private class TimeoutJoinerThread extends Thread {
    private Runnable runnable;
    private Throwable throwable = null;
    private boolean hasRunnableSucceeded = false;

    private TimeoutJoinerThread(Runnable runnable) {
      super("TimeoutJoiner");
      this.runnable = runnable;
    }

    private Throwable getThrowable() {
      return throwable;
    }

    private boolean hasRunnableSucceeded() {
      return hasRunnableSucceeded;
    }

    @Override
    public void run() {
      try {
        runnable.run();
        hasRunnableSucceeded = true;
      } catch (Throwable e) {
        // ThreadDeath is rethrown, so a stopped thread ends instead of being reported as a task
        // failure.
        if (e instanceof ThreadDeath) {
          throw (ThreadDeath) e;
        }
        throwable = e;
      } finally {
        runnable = null;
      }
    }
  }

}
