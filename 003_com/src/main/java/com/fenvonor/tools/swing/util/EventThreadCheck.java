package com.fenvonor.tools.swing.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.stacktracememo.StackTraceMemo;

import javax.swing.SwingUtilities;

public class EventThreadCheck
{
	private static Logger logger = LoggerFactory.getInstance("jx.swing.dispatchcheck");

	// for example if PropertyChangeEvent should be handled by swing controller. Otherwise component will result in IllegalStateExeption
	private static boolean ignoreNextCheck = false;

	/**
	 * Ignore the next assertEventDispatchThread call. But only the next assertion. This method can be usefully
	 * for example if PropertyChangeEvent should be handled by swing controller. Otherwise component will result in IllegalStateExeption
	 */
	public static synchronized void setIgnoreNextCheck() {
		ignoreNextCheck = true;
	}


	/**
	 * InvokeLater check with default log level 3.
	 */
	public static boolean assertEventDispatchThread() {
		return assertEventDispatchThread(3);
	}


	/**
	 * Log if invokeLater missed
	 * @param logWithLevel 1 = logger.debug
	 * 					   2 = logger.info
	 * 					   3 = logger.warn
	 * 					   4 = logger.error
	 * 					   5 = logger.fatal
	 */
	public static boolean assertEventDispatchThread(final int logWithLevel) {

		// The flag is consumed by exactly one call, from whatever thread makes it, and that call
		// returns true without checking. It is static and shared by all threads, so it is read and
		// reset under the class lock.
		synchronized (EventThreadCheck.class) {
			if (ignoreNextCheck) {
				ignoreNextCheck = false;
				return true;
			}
		}

		boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();

		// Logging with levels up to 3 also requires warn to be enabled, even for levels 1 and 2. It is skipped when
		// StackTraceMemo reports the method already visited.
		if (logger.levelIsEnabled(logWithLevel) && !isEventDispatchThread && (logWithLevel > 3 || logger.warnIsEnabled()) && !StackTraceMemo.methodAlreadyVisited()) {

			Exception e = new RuntimeException("Method was called by thread \"" + Thread.currentThread().getName() + "\" but should have been called by the event dispatch thread.");
			e.fillInStackTrace();

			// Levels outside 1 to 5 log nothing but still return the real thread result.
			if(logWithLevel == 1) {
				logger.debug(e.getMessage(), e);
			}
			else if(logWithLevel == 2) {
				logger.info(e.getMessage(), e);
			}
			else if(logWithLevel == 3) {
				logger.warn(e.getMessage(), e);
			}
			else if(logWithLevel == 4) {
				logger.error(e.getMessage(), e);
			}
			else if(logWithLevel == 5) {
				logger.fatal(e.getMessage(), e);
			}

		}

		// The result does not depend on whether anything was logged.
		return isEventDispatchThread;

	}

}
