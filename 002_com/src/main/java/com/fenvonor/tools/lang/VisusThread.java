package com.fenvonor.tools.lang;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * This class should be used instead of the original java.lang.Thread class.
 * If Thread.interrupt() is not permitted and throws a SecurityException,
 * further interrupt calls are skipped for all instances.
 * 
 */
public class VisusThread extends Thread 
{
	
	/**
	 * Static, so one SecurityException turns interrupt() into a no-op for every instance from then
	 * on.
	 */
	private static boolean interruptAllowed = true;
	private static Logger logger = LoggerFactory.getInstance(("jx.util.thread"));
	
	public VisusThread(String threadName) {
		super(threadName);
		if (threadName == null) {
			// The exception is never thrown; it only carries the caller's stack trace into the
			// log.
			Throwable t = new IllegalAccessException(
					"WARNING: threadName for debugging not specified");
			t.fillInStackTrace();
			logger.warn(t.getMessage() + "", t);
		}

	}

	public VisusThread(ThreadGroup parent, String threadName) {
		super(parent, threadName);
		if (threadName == null) {
			Throwable t = new IllegalAccessException(
					"WARNING: threadName for debugging not specified");
			t.fillInStackTrace();
			logger.warn(t.getMessage() + "", t);
		}

	}

	public synchronized void interrupt() {
		if (interruptAllowed) {
			try {
				super.interrupt();
			} catch (SecurityException e) {
				interruptAllowed = false;
				logger.debug("Thread.interrupt() disabled:" + e, e);
			}
		}
	}
	
	
}
