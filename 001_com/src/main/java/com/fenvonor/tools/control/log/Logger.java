package com.fenvonor.tools.control.log;

import java.util.function.Supplier;

/**
 * <p>
 * Title:                   JXLogger
 * </p><p>
 * Description:
 * An internal Logger providing a useful abstraction layer.
 * </p><p>
 * Implementations log either via log4j or to the console.
 * </p>
 */
public  interface  Logger  {

// used to select the logging prop
public static final String PROPKEY_LOGFILE = "jx.log.file";

// priorities

/** A default level ... the logger falls back to the default (root) level */
static final int DEFAULT = 0;

/** A debug oriented logging level*/
static final int DEBUG = 1;

/** An informative logging level*/
static final int INFO = 2;

/** A logging level for warnings*/
static final int WARN = 3;

/** An error logging level*/
static final int ERROR = 4;

/** A fatal error level*/
static final int FATAL = 5;

/**
 * A level of logging setup to disable all logging
 */
static final int OFF = 6;

/**
 * The three forms per level (plain, with throwable, enabled check) repeat identically for error,
 * warn, info and debug below.
 */
public void fatal(Object object);

public void fatal(Object object, Throwable throwable);

/**
 * Matches levelIsEnabled(FATAL); callers can check it before building an expensive message.
 */
public boolean fatalIsEnabled();

public void error(Object object);

public void error(Object object, Throwable throwable);

public boolean errorIsEnabled();

public void warn(Object object);

public void warn(Object object, Throwable throwable);

public boolean warnIsEnabled();

public void info(Object object);

public void info(Object object, Throwable throwable);

public boolean infoIsEnabled();

public void debug(Object object);

public void debug(Object object, Throwable throwable);

public boolean debugIsEnabled();


/**
 * The message is formatted with args only when the level is enabled, so no string concatenation
 * happens at the call site.
 */
public void fatal(String message, Object...args);
public void fatal(String message, Throwable thrown, Object...args);

public void error(String message, Object...args);
public void error(String message, Throwable thrown, Object...args);

public void warn(String message, Object... args);
public void warn(String message, Throwable thrown, Object... args);

public void info(String message, Object... args);
public void info(String message, Throwable thrown, Object... args);

public void debug(String message, Object... args);
public void debug(String message, Throwable thrown, Object... args);

/**
 * Each supplier is meant to be called only after the level check passes, so costly arguments are
 * computed only for messages that are printed.
 */
public void fatal(String message, Supplier<?>... args);
public void fatal(String message, Throwable thrown, Supplier<?>... args);

public void error(String message, Supplier<?>... args);
public void error(String message, Throwable thrown, Supplier<?>... args);

public void warn(String message, Supplier<?>... args);
public void warn(String message, Throwable thrown, Supplier<?>... args);

public void info(String message, Supplier<?>... args);
public void info(String message, Throwable thrown, Supplier<?>... args);

public void debug(String message, Supplier<?>... args);
public void debug(String message, Throwable thrown, Supplier<?>... args);

/**
 * The supplier yields the whole message; it is not called when the level is disabled.
 */
public void debug(Supplier<?> message);
public void info(Supplier<?> message);
public void warn(Supplier<?> message);
public void fatal(Supplier<?> message);
public void error(Supplier<?> message);

/**
 * The throwable comes first here so this overload cannot clash with the (String, Throwable,
 * Supplier...) form.
 */
public void debug(Throwable thrown, Supplier<?> message);
public void info(Throwable thrown, Supplier<?> message);
public void warn(Throwable thrown, Supplier<?> message);
public void fatal(Throwable thrown, Supplier<?> message);
public void error(Throwable thrown, Supplier<?> message);


/*************************** Level Utility methods ****************************/

/** Set the logging level of this Logger */
public void setLevel(int level);

/** Returns the logging level of this Logger */
int getLevel();

/**
 * Returns true if logging is enabled for the given level.
 *
 * <p>
 * Typical use of this method is as follows:
 * </p><p>
 * if(logger.levelIsEnabled( Logger.DEBUG )) logger.debug("MY DEBUG MESSAGE");
 * </p><p>
 * To prevent the concatenation of the log message until we check that the level is enabled
 * </p>
 * @param level - the desired level to check (one of the levels defined by this interface)
 * @return - true if logging is enabled at the given level for this logger instance, false if logging is not enabled.
 */
public boolean levelIsEnabled(int level);

/** Returns the name of this logger.*/
public String getName();

}
