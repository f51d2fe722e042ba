/*
 * Receives text captured from a redirected System.out or System.err and forwards each message to a
 * Logger at one fixed level chosen at construction. When a logging framework is on the call stack,
 * the text is instead printed to the original stream, so console output from a logger is not fed
 * back into logging.
 */
package com.fenvonor.tools.control.redirector;

import com.fenvonor.tools.control.log.Logger;

import java.io.PrintStream;
import java.util.logging.Handler;

import org.apache.log4j.Appender;

public class SystemOutLoggerAdapter implements SystemOutRedirectorListener {

  private final int logAsLevel;
  private Logger logger;

  // levels: 1 debug, 2 info, 3 warn, 4 error, 5 fatal
  public SystemOutLoggerAdapter(Logger logger, int usedLoggingLevel) {
    // Only levels 1 to 5 pass this check, matching the switch cases, so its default branch is
    // never taken.
    if (logger == null) {
      throw new IllegalArgumentException("missing logger");
    } else if (usedLoggingLevel != 1 &&
               usedLoggingLevel != 2 &&
               usedLoggingLevel != 3 &&
               usedLoggingLevel != 4 &&
               usedLoggingLevel != 5) {
      throw new IllegalArgumentException("unknown logAsLevel " + usedLoggingLevel);
    }
    this.logger = logger;
    this.logAsLevel = usedLoggingLevel;
  }

  @Override
  public void handleRedirected(String msg,
                               PrintStream originalPrintStream) {
    if (isCalledFromALoggingFramework()) {
      originalPrintStream.print(msg);
    } else {
      switch (logAsLevel) {
        case 1: {
          // A message is dropped without output when the chosen level is disabled on the logger.
          if (logger.debugIsEnabled()) {
            logger.debug(msg);
          }
          break;
        }
        case 2: {
          if (logger.infoIsEnabled()) {
            logger.info(msg);
          }
          break;
        }
        case 3: {
          if (logger.warnIsEnabled()) {
            logger.warn(msg);
          }
          break;
        }
        case 4: {
          if (logger.errorIsEnabled()) {
            logger.error(msg);
          }
          break;
        }
        case 5: {
          if (logger.fatalIsEnabled()) {
            logger.fatal(msg);
          }
          break;
        }
        default: {
          break;
        }
      }
    }
  }

  /**
   * Walks every frame of the current thread and reports true if a frame's class is, or extends,
   * the project's Logger, a log4j Appender or a java.util.logging Handler. Classes that cannot be
   * loaded by name are skipped.
   */
  static boolean isCalledFromALoggingFramework() {
    StackTraceElement[] stack = Thread.currentThread().getStackTrace();
    for (int n = 0; n<stack.length; n++) {
      Class myClass;
      try {
        myClass = Class.forName(stack[n].getClassName());
      } catch (ClassNotFoundException cnfe) {
        continue;
      }
      if (Logger.class.isAssignableFrom(myClass)) {
        return true;
      }
      if (Appender.class.isAssignableFrom(myClass)) {
        return true;
      }
      if (Handler.class.isAssignableFrom(myClass)) {
        return true;
      }
    }
    return false;
  }
}
