package com.fenvonor.tools.control.log.redirector;

import com.fenvonor.tools.control.log.Logger;

import java.io.PrintStream;
import java.util.logging.Handler;

import org.apache.logging.log4j.core.Appender;

/**
 * Utility class to redirect
 * a stream as a new message to a {@link Logger}.
 * 
 */
public class SystemOutLoggerAdapter implements SystemOutRedirectorListener {

	/** the probably statically cached logger */
	private  Logger logger;
	/** which level shall be used? (1=debug, 2=info, 3=warn, 4=error, 5=fatal) */
	private final int logAsLevel;
	
	/**
	 * Typical usage of the class.
	 */
	public SystemOutLoggerAdapter(Logger logger, int usedLoggingLevel) {
		if (logger == null) {
			throw new IllegalArgumentException("missing logger");
		}
		// Only 1 to 5 pass, so the default branch in handleRedirected is never reached for a
		// constructed instance.
		if (   usedLoggingLevel != 1 
			&& usedLoggingLevel != 2
			&& usedLoggingLevel != 3 
			&& usedLoggingLevel != 4
			&& usedLoggingLevel != 5) {
			throw new IllegalArgumentException("unknown logAsLevel "+usedLoggingLevel);
		}
		this.logger = logger;
		this.logAsLevel = usedLoggingLevel;
	}
	
	/** @param originalPrintStream the original System.out or System.err PrintStream
	 */
	@Override
	public void  handleRedirected(String msg, PrintStream originalPrintStream) {
		// The stack scan runs for every redirected message, before the level check.
		if(isCalledFromALoggingFramework() ) {
			// hint: very important to protect the following call from a recursive loop !
			//       to avoid deadlock with writing on several stream streams!
			originalPrintStream.print(msg);
		} else {
			switch(logAsLevel) {
			case 1: 
				if (logger.debugIsEnabled()) {
					logger.debug(msg);
				}
				break;
			case 2 : 
				if (logger.infoIsEnabled()) {
					logger.info(msg); 
				}
				break;
			case 3 : 
				if (logger.warnIsEnabled()) {
					logger.warn(msg); 
				}
				break;
			case 4 : 
				if (logger.errorIsEnabled()) {
					logger.error(msg);
				}
				break;
			case 5 : 
				if (logger.fatalIsEnabled()) {
					logger.fatal(msg);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Walks the whole call stack. Any frame whose class is a Logger, a log4j Appender or a
	 * java.util.logging Handler counts as logging, so text that logging code prints goes to the
	 * original stream instead of back into the logger.
	 */
	static boolean isCalledFromALoggingFramework() {
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		for (int n = 0; n < stack.length; n++) {
			Class<?> myClass = null;
			try {
				// Frames whose class this loader cannot find are skipped, not counted as logging.
				myClass = Class.forName(stack[n].getClassName());
			}  catch (ClassNotFoundException e) {
				// hard to handle here (!)
				continue;
			}
			if (Logger.class.isAssignableFrom(myClass )) {
				return true;
			}
			if(Appender.class.isAssignableFrom(myClass)) {
				return true;
			}
			if(Handler.class.isAssignableFrom(myClass)) {
				return true;
			}
		}
		return false;
	}
	
}
