package com.fenvonor.tools.lang.thread.timeout;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Runs a target in its own thread and waits for it with a timeout.
 * 
 * <pre>
 * 
 * Working principle:
 * 0. (optional) Check if the downtime is exceeded for the current id
 * 1. (optional) Acquire a Semaphore permit (if maxParallelJoins is set).
 * 2. Start a new thread for the target runnable.
 * 3. Wait for the target thread to finish, at most for the remaining timeout.
 * 4a. If execution is finished, return here. (step 5)
 * 4b. If the timeout is reached or an error occurred:
 * (a) Send interrupt signal to the target thread.
 * (b) Save the current timestamp for the id. (downtime tracking)
 * (c) Throw TimeoutJoinerException with the error or a timeout message.
 * 5. (optional) Release the Semaphore permit (if maxParallelJoins was set)
 * 
 * Important to know:
 * If joinTimeout is reached and the target thread does not react on the interrupt event (does not check for it),
 * there is a blocking thread left (the target) which will block threads which hit the Semaphore.
 * </pre>
 */
public class TimeoutJoiner {
	/**
	 * 0 means no limit, because Thread.join(0) waits until the target thread ends.
	 */
	private long defaultTimeout = 0;
	private int joinCount = 0;
	private Semaphore permits;

	/**
	 * how long a messageId has to wait after a timeout before retry
	 */
	private long defaultDowntime = 0;

	/**
	 * Tracks the last joinFailureTimestamp for a messageId
	 */
	private Map<Object, Long> downtimes = new Hashtable<>();

	/**
	 * Creates a joiner without a limit of parallel joins.
	 */
	public TimeoutJoiner() {
		this(0);
	}

	/**
	 * @param maxParallelJoins  number of allowed parallel joins (0 to disable)
	 */
	public TimeoutJoiner(int maxParallelJoins) {
		// Zero or negative leaves permits null, so the number of parallel joins is not limited.
		if (maxParallelJoins > 0) {
			permits = new Semaphore(maxParallelJoins);
		}
	}
	
	/**
	 * Join call using the default timeout and the default downtime
	 *
	 * @param objId
	 * @param runnable
	 * @throws TimeoutJoinerException
	 */
	public void join(Object objId, Runnable runnable) throws TimeoutJoinerException {
		// -1 selects defaultTimeout and defaultDowntime.
		joinInternal(objId, runnable, -1L, -1L);   
	}

	/**
	 * @param objId
	 * @param runnable
	 * @param timeout
	 *            in ms (defaultTimeout used if &lt;0)
	 * @param deactiveTimeMs
	 *            auto set to defaultDowntime if param is &lt;0
	 * @throws TimeoutJoinerException
	 */
	private void joinInternal(Object objId, Runnable runnable, long timeout, long deactiveTimeMs) throws TimeoutJoinerException {
		if (runnable == null) {
			throw new NullPointerException("runnable=null (joinTimeout)");
		}
		// Any negative value falls back to the defaults, not only -1.
		if (timeout < 0) {   
			timeout = defaultTimeout;   
		}
		if (deactiveTimeMs < 0) {   
			deactiveTimeMs = defaultDowntime;   
		}
		
		// 0. (optional) Check if the downtime is exceeded for the current id
		checkDowntime(objId, deactiveTimeMs);

		// 1. (optional) acquire permit
		long remainingTimeout = acquirePermit(objId, timeout);

		// Only reached once a permit is held, so every exit below gives it back.
		try {
			// 2. Start a new thread for the target runnable.
			JoinThread thread = new JoinThread(runnable); // callTarget thread

			// 3. Wait for the target thread to finish, at most for the remaining timeout.
			try {
				thread.start();   
				// remainingTimeout already has the permit wait taken off. 0 waits with no limit.
				thread.join(Math.max(0, remainingTimeout));
			} catch (Exception ex) {   
				throw new TimeoutJoinerException(ex.getMessage(), ex);   
			}

			//// 4a. If execution is finished, return here. (step 5)
			if (!thread.isFinished()) {
				//// 4b. If the timeout is reached or an error occurred:
				// (a) Send interrupt signal to the target thread.
				thread.interrupt();   

				// (b) Save the current timestamp for the id. (downtime tracking)
				if (objId != null) {
					downtimes.put(objId, System.currentTimeMillis());   
				}

				// (c) Throw TimeoutJoinerException with the error or a timeout message.
				Throwable error = thread.getError();
				// A target that throws never sets finished. It is handled like a timeout, with
				// interrupt and downtime recording, but its own error is reported.
				if (error != null) {
					throw new TimeoutJoinerException(error.getMessage(), error);
				}
				// The message shows the time left after the permit wait. For example, a timeout of
				// 1000 with a 300 ms permit wait reports 700ms.
				throw new TimeoutJoinerException("Timeout (" + remainingTimeout + "ms) reached for " + objId);
			}
		} finally {

			// 5. release permit
			releasePermit();
		}
	}

	/**
	 * Returns the part of the timeout left after waiting for a permit. A timeout of 0 or less
	 * waits for a permit with no limit and returns the value unchanged.
	 */
	private long acquirePermit(Object objId, long timeout) throws TimeoutJoinerException {
		Semaphore semaphore = permits;
		if (semaphore == null) {
			return timeout;
		}
		long permitTimeout = timeout;
		if (timeout > 0) {
			long start = System.currentTimeMillis();
			try {
				if (!semaphore.tryAcquire(timeout, TimeUnit.MILLISECONDS)) {
					throw new TimeoutJoinerException("Semaphore.attempt timeout reached for " + objId);
				}
			} catch (InterruptedException ex) {
				throw new TimeoutJoinerException("Semaphore.attempt for " + objId + " interrupted", ex);
			}
			// For example, timeout 1000 and a 400 ms wait leave 600 ms for the join.
			permitTimeout = timeout - (System.currentTimeMillis() - start);
			// With no time left for the join, the call fails instead of starting the target.
			if (permitTimeout <= 0) {
				semaphore.release();
				throw new TimeoutJoinerException("Semaphore.attempt timeout reached for " + objId);
			}
		} else {
			try {
				semaphore.acquire();
			} catch (InterruptedException ex) {
				throw new TimeoutJoinerException("Semaphore.acquire for " + objId + " interrupted", ex);
			}
		}
		return permitTimeout;
	}

	private void releasePermit() {
		Semaphore semaphore = permits;
		if (semaphore != null) {
			semaphore.release();
		}
	}

	/**
	 * Rejects calls for an id whose last failure is more recent than deactiveTimeMs. A null id or
	 * a downtime of 0 or less never blocks.
	 */
	private void checkDowntime(Object objId, long deactiveTimeMs) throws TimeoutJoinerException {
		if (deactiveTimeMs <= 0 || objId == null) {
			return;
		}
		Long lastTimeoutTS = downtimes.get(objId);
		if (lastTimeoutTS != null) {
			long delta = System.currentTimeMillis() - lastTimeoutTS;
			// For example, a downtime of 5000 and a failure 2000 ms ago gives "Retry in 3000ms".
			// delta > 0 lets a failure in the same millisecond, or a clock set back, pass.
			if (delta > 0 && delta < deactiveTimeMs) {
				String msg = "Downtime " + deactiveTimeMs + "ms not exceeded. Retry in " + (deactiveTimeMs - delta) + "ms.";
				throw new TimeoutJoinerException(msg);
			}
		}
	}

	/**
	 * Clears registered downtimes immediately.
	 */
	public void clearDowntimes() {  
		downtimes.clear();  
	}

	/**
	 *
	 * @return the default timeout in ms used by join()
	 */
	public long getDefaultTimeout() {
		return defaultTimeout;
	}

	/**
	 * @param defaultTimeout
	 *            default timeout for join in ms (0 to disable)
	 */
	public void setDefaultTimeout(long defaultTimeout) {
		this.defaultTimeout = defaultTimeout;
	}

	public int getJoinCount() {
		return joinCount;
	}

	/**
	 *
	 * @return default downtime in ms (0 is disabled)
	 */
	public long getDefaultDowntime() {
		return defaultDowntime;
	}

	public void setDefaultDowntime(long defaultDowntime) {
		this.defaultDowntime = defaultDowntime;
	}
	
	
	
	/**
	 * Runs the target and keeps its outcome. finished is true only when run() returns normally.
	 */
	private class JoinThread extends Thread {
		private Runnable target;
		private Throwable error = null;
		private boolean finished = false;

		private JoinThread(Runnable target) {
			super("TimeoutJoiner");   
			this.target = target;   
		}
		
		private Throwable getError() {
			return error;
		}

		private boolean isFinished() {
			return finished;
		}   

		@Override
		public void run() {
			try {   
				target.run();   
				finished = true;   
			} catch (Throwable e) {
				// ThreadDeath is rethrown, so Thread.stop still ends the thread and it is not
				// stored as an error.
				if (e instanceof ThreadDeath) {
					throw (ThreadDeath)e;   
				}
				error = e;   
			} finally {   
				// Drops the runnable so it can be collected while this thread object is still
				// referenced.
				target = null;   
			}
		}
	}

}
