package com.fenvonor.jiveX.tools.log.stream;

import com.fenvonor.tools.control.log.Logger;

import java.io.PrintStream;
import java.util.logging.Handler;

import org.apache.log4j.Appender;

/**
 * Implements a stream that delegates all data to the passed in {@link Logger}.
 *
 */
public class LoggerStream implements LogSink {

    private Logger logger;
    private final int level;

    /**
     * Constructor.
     *
     * @param logger     the logger feeding the output stream
     * @param logAsLevel logged as the given level
     *                   (1 debug, 2 info, 3 warn, 4 error, 5 fatal)
     */
    public LoggerStream(Logger logger, int logAsLevel) {

        super();

        // verify
        if (logger == null) {
            throw new IllegalArgumentException("missing logger");
        }
        // Only levels 1 to 5 are accepted, so the default branch in write is never reached for a
        // constructed instance.
        switch (logAsLevel) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                // ok
                break;

            default:
                throw new IllegalArgumentException("unknown logAsLevel " + logAsLevel);
        }

        // set fields
        this.logger = logger;
        this.level = logAsLevel;
    }

    /**
     * Messages written while a Logger, a log4j Appender or a java.util.logging Handler is on the
     * stack go straight to fallbackOut. This stops a logger that prints to a redirected stream
     * from feeding back into itself. On that path fallbackOut must not be null.
     */
    public void write(String message, PrintStream fallbackOut) {

        // check recursion
        if (calledFromLogger()) {
            fallbackOut.print(message);
            return;
        }

        // log  message
        switch (level) {
            // Each level checks its enabled flag first, so a message at a disabled level is
            // dropped without output.
            case 1:
                if (logger.debugIsEnabled()) logger.debug(message);
                break;
            case 2:
                if (logger.infoIsEnabled()) logger.info(message);
                break;
            case 3:
                if (logger.warnIsEnabled()) logger.warn(message);
                break;
            case 4:
                if (logger.errorIsEnabled()) logger.error(message);
                break;
            case 5:
                if (logger.fatalIsEnabled()) logger.fatal(message);
                break;
            default:
                return;
        }
    }

    /**
     * Determines if this method is called by help of a Logger or its Appenders.
     *
     * @return <code>true</code> if this method is called by help of a Logger or
     * its Appenders, <code>false</code> otherwise
     */
    static boolean calledFromLogger() {

        // Walks the whole stack and loads each frame's class on every write.
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < trace.length; ++i) {

            // get the class
            String cls = trace[i].getClassName();
            Class<?> c;
            try {
                c = Class.forName(cls);
            } catch (ClassNotFoundException e) {
                // Frames whose class cannot be loaded here are skipped, not counted as logging
                // code.
                continue;
            }

            // check if called by help of a logger
            if (Logger.class.isAssignableFrom(c)) {
                return true;
            }
            if (Appender.class.isAssignableFrom(c)) {
                return true;
            }
            if (Handler.class.isAssignableFrom(c)) {
                return true;
            }
        }
        return false;
    }
}
