package com.fenvonor.tools.control.log.util;

import com.fenvonor.tools.control.log.Logger;

/**
 * <p>
 * This is a special implementation of Runnable. It catches all exceptions and
 * errors for the subclasses. This is needed for regular execution of a Thread
 * because the user never see thrown exceptions. (Note: Its saver, if your
 * Runnable implements the Runnable interface to encaspulate any exceptions. But
 * this saves implementation for a couple of Runnables)
 * </p>
 */
public abstract class LoggerRunnable implements Runnable {

	/**
	 * Runnable that logs anything thrown by runBody, so a failing thread does not end silently.
	 */
	protected Logger logger;

	/**
	 * Constructor for LoggerRunnable
	 * 
	 * @param logger
	 *            Logger A logger which is used to catch any exceptions.
	 */
	public LoggerRunnable(Logger logger) {
		// Required because handleThrowable writes to it.
		if (logger == null) {
			throw new IllegalArgumentException("undefined logger");
		}
		this.logger = logger;
	}

	/**
	 * run
	 * 
	 * @override run Executes this class.
	 */
	@Override
	public void run() {

		try {
			runBody();
		} catch (Throwable t) {
			// ThreadDeath is rethrown so that Thread.stop still ends the thread.
			if (t instanceof ThreadDeath) {
				throw (ThreadDeath) t;
			} else {
				handleThrowable(t);
			}
		}

	} // run()

	/**
	 * Default reporting is at error level. Override to change it.
	 */
	protected void handleThrowable(Throwable t) {
		logger.error("Thread execution failed!", t);
	} // handleThrowable(Throwable t)

	public abstract void runBody() throws Throwable;
} // class LoggerRunnable
