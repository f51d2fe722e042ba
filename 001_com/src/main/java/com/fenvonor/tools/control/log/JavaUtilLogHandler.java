/*
 * Forwards java.util.logging records to this package's Logger, which is looked up by the record's
 * logger name. publish drops FINE, FINER and FINEST, formats and trims the message, and then calls
 * the Logger method chosen by the record's level, passing the record's throwable along.
 */
package com.fenvonor.tools.control.log;

import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

final class JavaUtilLogHandler extends Handler {
  @Override
  public void publish(LogRecord record) {
    Level level = record.getLevel();

    // FINE, FINER and FINEST are ignored
    if (!level.equals(Level.FINE) && !level.equals(Level.FINER) && !level.equals(Level.FINEST)) {
      Logger logger = LoggerFactory.getInstance(record.getLoggerName());

      // formatMessage localizes the message and substitutes record parameters.
      String message = new SimpleFormatter().formatMessage(record);
      if (message != null) {
        message = message.trim();
      }

      Throwable thrown = record.getThrown();
      // ALL and INFO both go to info, WARNING to warn, SEVERE to fatal and CONFIG to debug. Any
      // other level value, such as OFF, matches no branch and is dropped without output.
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
        logger.fatal(message, thrown);
      }
      else if (Level.CONFIG.equals(level)) {
        logger.debug(message, thrown);
      }
    }
  }

  /**
   * publish hands each record straight to the Logger and keeps no buffer or resource, so flush and
   * close have nothing to do.
   */
  @Override
  public void flush() {
    // ok
  }

  @Override
  public void close() {
    // ok
  }

}
