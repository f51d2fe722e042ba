package com.fenvonor.tools.control.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * Forwards java.util.logging records to this package's Logger, named after the record's logger.
 */
final class JavaUtilLogHandler extends Handler {
  @Override
  public void publish(LogRecord record) {
    Level level = record.getLevel();

    // FINE, FINER and FINEST are ignored
    if (!level.equals(Level.FINE) && !level.equals(Level.FINER) && !level.equals(Level.FINEST)) {
      Logger logger = LoggerFactory.getInstance(record.getLoggerName());

      // getMessage is the raw text, so record parameters are not substituted.
      String message = record.getMessage();
      if (message != null) {
        message = message.trim();
      }

      Throwable thrown = record.getThrown();
      if (Level.ALL.equals(level)) {
        logger.info(message, thrown);
      }
      else if (Level.INFO.equals(level)) {
        logger.info(message, thrown);
      }
      else if (Level.WARNING.equals(level)) {
        logger.warn(message, thrown);
      }
      else if (Level.SEVERE.equals(level)) {
        // SEVERE maps to fatal rather than error, and CONFIG maps to debug.
        logger.fatal(message, thrown);
      }
      else if (Level.CONFIG.equals(level)) {
        logger.debug(message, thrown);
      }
    }
  }

  @Override
  public void flush() {
    // ok
  }

  @Override
  public void close() {
    // ok
  }

}
