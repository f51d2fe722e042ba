package com.fenvonor.jiveX.tools.log.redirect;

import com.fenvonor.tools.control.log.Logger;

import java.io.PrintStream;
import java.util.logging.Handler;

import org.apache.logging.log4j.core.Appender;

/**
 * Forwards redirected console text to the Logger at one fixed level, except when the text comes
 * from a logging framework itself.
 */
public class LoggerRedirector implements RedirectListener {
	final private int logAsLevel;
	private Logger logger;

	/**
	 * @param level 1 = debug, 2 = info, 3 = warn, 4 = error, 5 = fatal
	 */
	public LoggerRedirector(Logger logger, int level) {
		if (logger == null) {
			throw new IllegalArgumentException("missing logger");
		}
		// Only levels 1 to 5 are accepted, so the switch below always matches exactly one case.
		if (level != 1 && level != 2
				&& level != 3 && level != 4
				&& level != 5) {
			throw new IllegalArgumentException("unknown logAsLevel " + level);
		}
		this.logger = logger;
		this.logAsLevel = level;
	}

	@Override
	public void handleRedirected(String msg, PrintStream out) {
		// This check runs before any logging call, so a logger that itself writes to the
		// redirected stream never reaches the switch.
		if (isCalledFromLoggingFramework()) {
			// called from a logging handler: write directly to the original
			// stream to avoid logging the same text again
			out.print(msg);
			return;
		}

        switch (logAsLevel) {
        case 1:
            if (logger.debugIsEnabled()) {
                logger.debug(msg);
            }
            break;
        case 2:
            if (logger.infoIsEnabled()) {
                logger.info(msg);
            }
            break;
        case 3:
            if (logger.warnIsEnabled()) {
                logger.warn(msg);
            }
            break;
        case 4:
            if (logger.errorIsEnabled()) {
                logger.error(msg);
            }
            break;
        case 5:
            if (logger.fatalIsEnabled()) {
                logger.fatal(msg);
            }
            break;
        }
	}

	/**
	 * walk the stack and check if we have been called indirectly by a
	 * logging framework (if we called System.out.println to write to
	 * the console)
	 * 
	 * @return true if this method has been called from a Logger, a log4j2
	 *         Appender or a java.util.logging Handler
	 */
	static boolean isCalledFromLoggingFramework() {
		StackTraceElement[] stackTrace = Thread.currentThread()
				.getStackTrace();
		// Every frame is checked, including this class's own; a frame whose class cannot be loaded
		// from here is skipped rather than failing the check.
		for (int i = 0; i < stackTrace.length; ++i) {
			Class<?> clazz;
			try {
				clazz = Class.forName(stackTrace[i].getClassName());
			} catch (ClassNotFoundException e) {
				continue;
			}
			// Subclasses and implementations match too, not only these exact types.
			if (Logger.class.isAssignableFrom(clazz)) {
				return true;
			}
			if (Appender.class.isAssignableFrom(clazz)) {
				return true;
			}
			if (Handler.class.isAssignableFrom(clazz)) {
				return true;
			}
		}
		return false;
	}

}
