/*
 * Bridges java.util.logging into the program's own Logger. Each record is dropped at the three
 * finest levels, otherwise its message is formatted and trimmed and passed with its throwable to
 * the logger named by the record. flush and close do nothing.
 */
package com.fenvonor.tools.control.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * The log handler forwards java.util.logging records to the
 * logger of the same name.
 */
final class LoggerHandler extends Handler
{
    /**
     * Forwards the record; the levels FINE, FINER and FINEST are ignored.
     */
    @Override
    public void publish(final LogRecord record)
    {
        // Levels matched by none of the branches below, such as OFF or a custom level, are also
        // dropped without output.
        if(!record.getLevel().equals(Level.FINE) 
              && !record.getLevel().equals(Level.FINER) 
              && !record.getLevel().equals(Level.FINEST))
        {
            final Logger log = LoggerFactory.getInstance(record.getLoggerName());
            // formatMessage localizes the message and substitutes record parameters.
            String message = new SimpleFormatter().formatMessage(record);
            // The formatted message can be null when the record has none, so trim is guarded.
            if(message!=null)
            {
                message=message.trim();
            }
            final Throwable error = record.getThrown();
            // ALL and INFO both map to info, SEVERE maps to fatal rather than error, and CONFIG
            // maps to debug.
            if(record.getLevel().equals(Level.ALL))
            {
                log.info(message, error);
            }
            else if(record.getLevel().equals(Level.INFO))
            {
                log.info(message, error);
            }
            else if(record.getLevel().equals(Level.WARNING))
            {
                log.warn(message, error);
            }
            else if(record.getLevel().equals(Level.SEVERE))
            {
                log.fatal(message, error);
            }
            else if(record.getLevel().equals(Level.CONFIG))
            {
                log.debug(message, error);
            }
        }
    }

    /**
     * publish writes straight to the logger and keeps nothing, so there is nothing to flush.
     */
    @Override
    public void flush()
    {
    }

    @Override
    public void close() throws SecurityException
    {
    }
}
