/*
 * Bridges java.util.logging records into a project Logger. The constructor looks up the
 * java.util.logging logger with the same name and sets its level from the project logger's numeric
 * level. It then removes that logger's existing handlers, stops it passing records to parent
 * handlers, and attaches a single handler that forwards each record to the project logger. The
 * level is read once, at construction, so later level changes on the project logger are not
 * carried over.
 */
package com.fenvonor.tools.control.log;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class VisusJavaLoggerAdapter {

    /**
     * Keys are the level numbers from LoggerFactory.getLevel, 0 for DEFAULT through 6 for OFF.
     * DEBUG maps to ALL so fine, finer and finest records pass, and INFO maps to CONFIG so both
     * config and info records pass. For example, level 3 (WARN) maps to WARNING, so info records
     * are dropped before publish is reached.
     */
    private static final Map<Integer, Level> LOGGER_LEVEL_MAP = new HashMap<>(7, 1f);

    static {
        LOGGER_LEVEL_MAP.put(0, Level.WARNING);// DEFAULT
        LOGGER_LEVEL_MAP.put(1, Level.ALL);    // DEBUG
        LOGGER_LEVEL_MAP.put(2, Level.CONFIG); // INFO
        LOGGER_LEVEL_MAP.put(3, Level.WARNING);// WARN
        LOGGER_LEVEL_MAP.put(4, Level.SEVERE); // ERROR
        LOGGER_LEVEL_MAP.put(5, Level.SEVERE); // FATAL - no exist
        LOGGER_LEVEL_MAP.put(6, Level.OFF);    // OFF
    }

    private final Logger visusLogger;

    private final java.util.logging.Logger utilLogger;

    public VisusJavaLoggerAdapter(Logger visusLogger) {
        this.visusLogger = Objects.requireNonNull(visusLogger);
        this.utilLogger = registerVisusLoggerAsJavaUtilHandler();
    }

    public Logger getVisusLogger() {
        return this.visusLogger;
    }

    public java.util.logging.Logger getUtilLogger() {
        return this.utilLogger;
    }

    private java.util.logging.Logger registerVisusLoggerAsJavaUtilHandler() {
        java.util.logging.Logger logger = java.util.logging.Logger.getLogger(this.visusLogger.getName());
        logger.setLevel(LOGGER_LEVEL_MAP.get(this.visusLogger.getLevel()));
        // Without this, every record would also reach the root logger's handlers and be printed
        // twice.
        logger.setUseParentHandlers(false);
        this.removeAllJavaUtilLoggerHandlers(logger);
        logger.addHandler(this.buildVisusLoggerHandler());
        return logger;
    }

    private void removeAllJavaUtilLoggerHandlers(java.util.logging.Logger logger) {
        Handler[] handlers = logger.getHandlers();
        for (Handler handler : handlers) {
            logger.removeHandler(handler);
        }
    }

    private Handler buildVisusLoggerHandler() {
        Handler handler = new Handler() {

            @Override
            public void publish(LogRecord record) {
                Level level = record.getLevel();
                String message = record.getMessage();
                Object[] parameters = record.getParameters();
                Throwable throwable = record.getThrown();
                // Translates the java.util.logging level back to the project's methods. Records
                // with any other, custom level fall through every branch and are dropped. The
                // message is passed raw, with its parameters unformatted.
                if (Level.ALL.equals(level) || Level.FINEST.equals(level)
                        || Level.FINER.equals(level) || Level.FINE.equals(level)) {
                    VisusJavaLoggerAdapter.this.visusLogger.debug(message, throwable, parameters);
                } else if (Level.CONFIG.equals(level) || Level.INFO.equals(level)) {
                    VisusJavaLoggerAdapter.this.visusLogger.info(message, throwable, parameters);
                } else if (Level.WARNING.equals(level)) {
                    VisusJavaLoggerAdapter.this.visusLogger.warn(message, throwable, parameters);
                } else if (Level.SEVERE.equals(level)) {
                    VisusJavaLoggerAdapter.this.visusLogger.error(message, throwable, parameters);
                }
            }

            @Override
            public void flush() {} // no action

            @Override
            public void close() throws SecurityException {} // no action

        };
        // The handler gets the same level as the logger, so a record must pass both checks.
        handler.setLevel(LOGGER_LEVEL_MAP.get(visusLogger.getLevel()));
        return handler;
    }

}
