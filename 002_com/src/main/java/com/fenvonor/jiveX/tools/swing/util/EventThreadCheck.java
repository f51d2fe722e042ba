package com.fenvonor.jiveX.tools.swing.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.control.stacktracememo.StackTraceMemo;

import javax.swing.SwingUtilities;

/**
 * A tool class which is able to check, if the method is running in the event dispatching thread of swing.
 */
public class EventThreadCheck {

    private static Logger logger = LoggerFactory.getInstance("jx.swing.dispatchcheck");

    /** This is a flag to ignore the check once. */
    private static boolean ignoreNextCheck = false;

    /**
     * The method is used to tell the next operation to ignore the check, the current thread running in.
     */
    public static synchronized void setIgnoreNextCheck() {
        // Covers exactly one following call to assertEventDispatchThread from any thread. That
        // call resets the flag and returns true without checking or logging.
        ignoreNextCheck = true;
    }

    /**
     * This method checks, if the actual method was called by the event dispatching thread of swing. If this is,
     * not the case, it will log a warning with the stack.
     * 
     * @return true, if a check is ignored, otherwise the result of the SwingUtilities#isEventDispatchThread()
     */
    public static boolean assertEventDispatchThread() {
        // Level 3 logs at warn.
        return assertEventDispatchThread(3);
    }

    /**
     * This method checks, if the actual method was called by the event dispatching thread of swing. If this is,
     * not the case, it will log the failure with the chosen logging level, including the stack.
     * 
     * @param logWithLevel Log level to log possible failure (1 debug, 2 info, 3 warn, 4 error, 5 fatal)
     * @return true, if a check is ignored, otherwise the result of the SwingUtilities#isEventDispatchThread()
     */
    public static boolean assertEventDispatchThread(int logWithLevel) {
        synchronized (EventThreadCheck.class) {
            if (ignoreNextCheck) {
                ignoreNextCheck = false;
                return true;
            }
        }

        // The return value depends only on the thread. Logging also requires the given level, and
        // warn for levels up to 3, to be enabled, and StackTraceMemo must report the call site as
        // not yet seen.
        boolean isEventDispatchThread = SwingUtilities.isEventDispatchThread();

        if (logger.levelIsEnabled(logWithLevel)) {
            if (!isEventDispatchThread) {
                if (logWithLevel > 3 || logger.warnIsEnabled()) {
                    if (!StackTraceMemo.methodAlreadyVisited()) {
                        // The exception is never thrown; it only carries the thread name and the
                        // caller's stack into the log.
                        Exception e = new RuntimeException("Method was called by thread \""
                                + Thread.currentThread().getName() + "\" but should have been called by the "
                                + "event dispatch thread.");
                        e.fillInStackTrace();

                        // A level outside 1 to 5 logs nothing.
                        if (logWithLevel == 1) {
                            logger.debug(e.getMessage(), e);
                        } else if (logWithLevel == 2) {
                            logger.info(e.getMessage(), e);
                        } else if (logWithLevel == 3) {
                            logger.warn(e.getMessage(), e);
                        } else if (logWithLevel == 4) {
                            logger.error(e.getMessage(), e);
                        } else if (logWithLevel == 5) {
                            logger.fatal(e.getMessage(), e);
                        }
                    }
                }
            }
        }
        return isEventDispatchThread;
    }
}
