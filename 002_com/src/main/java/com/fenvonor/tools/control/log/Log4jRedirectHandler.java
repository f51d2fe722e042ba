package com.fenvonor.tools.control.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Provides a Log4J backed implementation of a JUL handler.
 * Each JUL record is forwarded to the logger of the same name.
 */
final class Log4jRedirectHandler extends Handler {

/**
 * Forwards the log record to the logger of the same name.
 * @param record the log record
 */
@Override
public void publish(final LogRecord record) {

    // Bridge JUL to Log4J; FINE, FINER and FINEST are dropped.
	final java.util.logging.Level level = record.getLevel();
    // Levels outside the FINE group that match no branch below, such as OFF or custom levels, are
    // dropped too.
    if ((!level.equals(java.util.logging.Level.FINE)) && 
    	(!level.equals(java.util.logging.Level.FINER)) &&
    	(!level.equals(java.util.logging.Level.FINEST)) )
    {
    	Logger log4jLogger = LoggerFactory.getInstance(record.getLoggerName());
    	// formatMessage localizes the message and substitutes record parameters.
    	String msg = new SimpleFormatter().formatMessage(record);
    	if (msg != null) {
    		msg = msg.trim();
    	}
		final Throwable t = record.getThrown();
    	if(java.util.logging.Level.ALL.equals(level)) {
    		// ALL has no log4j counterpart here and is logged as info.
    		log4jLogger.info(msg, t);
    	} else if(java.util.logging.Level.INFO.equals(level)) {
        	log4jLogger.info(msg, t);
        } 
        else if(java.util.logging.Level.WARNING.equals(level)) {
        	log4jLogger.warn(msg, t);
        } 
        else if(java.util.logging.Level.SEVERE.equals(level)) {
        	// SEVERE maps to fatal, not error.
        	log4jLogger.fatal(msg, t);	
        }
        else if(java.util.logging.Level.CONFIG.equals(level)) {
        	log4jLogger.debug(msg, t);	
        }
    }
}

/**
 * As the Javadoc suggests, this class simply does nothing.
 */
@Override
public void flush() {
    // Does nothing.
}

/**
 * As the Javadoc suggests, this class simply does nothing.
 */
@Override
public void close() {
    // Does nothing.
}
}
