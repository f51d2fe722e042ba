package com.fenvonor.tools.control.log;

import com.fenvonor.tools.lang.Suppliers;

import java.util.Date;
import java.util.function.Supplier;

/**
 * Default logger implementation that prints to System.err.<p>
 * Used by the LoggerFactory if org.apache.log4j.Category is not available<p>
 */
public class ConsoleLogger implements com.fenvonor.tools.control.log.Logger {

	/**
	 * Defines the default log level, used by the root logger and when no root logger exists.
	 */
	private static int defaultLevel = 3;

	/**
	 * Holds the root instance with an empty name. Loggers on the default level use the level of the root instance.
	 */
	private static ConsoleLogger rootInstance = null;

	/**
	 * Name of the logger, and also a prefix to avoid concatenations during printline.
	 */
	private final String name;
	/**
	 * Precomputed as " name - " so each printed line needs one less concatenation.
	 */
	private final String prefix;

	/**
	 * Current log level of the logger.
	 */
	private int level;

	/**
	 * Formatter used to log messages
	 */
	MessageFormatter formatter = new MessageFormatter();

	///////////////////////////////////////////////////////////////////////////
	// public methods

	/**
	 * Creates a new logger.
	 * A logger with an empty name becomes the root instance.
	 */
	public ConsoleLogger (String name) {
		this.name = name;
		this.prefix = " " + name + " - ";
		// Set as root instance ?
		if (name.length() == 0) {
			// The last logger created with an empty name replaces any earlier root. It starts at
			// defaultLevel 3, which is WARN in the numbering used by LoggerFactory.
			rootInstance = this;
			// Configure the default level
			setLevel (defaultLevel);
		} else {
			// 0 means follow the root level. It is read on every call, so later changes to the
			// root apply at once.
			setLevel (0);
		}
	}


	/**
	 * Logs a message with debug level.
	 */
	@Override
	public void debug (Object message) {
		// Write a log line
		if (levelIsEnabled (1)) {
			// Levels are numbered 1 DEBUG, 2 INFO, 3 WARN, 4 ERROR, 5 FATAL. A message prints when
			// its number is at least the effective level.
			printLine ("DEBUG", message);
		}
	}

	/**
	 * Logs a messages with given debug level.
	 * @param ex exception to log.
	 * @param message message to log.
	 */
	@Override
	public void debug (Object message, Throwable ex) {
		// Write a log line
		if (levelIsEnabled (1)) {
			printLineWithStack ("DEBUG", message, ex);
		}
	}

	/**
	 * Returns true if the debug level is enabled.
	 *
	 * @return true if the debug level is enabled.
	 */
	@Override
	public boolean debugIsEnabled () {
		return levelIsEnabled (1);
	}



	/**
	 * Logs a message with info level.
	 */
	@Override
	public void info (Object message) {
		// Write a log line
		if (levelIsEnabled (2)) {
			printLine ("INFO", message);
		}
	}

	/**
	 * Logs a messages with given info level.
	 * @param ex exception to log.
	 * @param message message to log.
	 */
	@Override
	public void info (Object message, Throwable ex) {
		// Write a log line
		if (levelIsEnabled (2)) {
			printLineWithStack ("INFO", message, ex);
		}
	}

	/**
	 * Returns true if the info level is enabled.
	 *
	 * @return true if the info level is enabled.
	 */
	@Override
	public boolean infoIsEnabled () {
		return levelIsEnabled (2);
	}



	/**
	 * Logs a message with warn level.
	 */
	@Override
	public void warn (Object message) {
		// Write a log line
		if (levelIsEnabled (3)) {
			printLine ("WARN", message);
		}
	}

	/**
	 * Logs a messages with given warn level.
	 * @param ex exception to log.
	 * @param message message to log.
	 */
	@Override
	public void warn (Object message, Throwable ex) {
		// Write a log line
		if (levelIsEnabled (3)) {
			printLineWithStack ("WARN", message, ex);
		}
	}

	/**
	 * Returns true if the warn level is enabled.
	 *
	 * @return true if the warn level is enabled.
	 */
	@Override
	public boolean warnIsEnabled () {
		return levelIsEnabled (3);
	}



	/**
	 * Logs a message with error level.
	 */
	@Override
	public void error (Object message) {
		// Write a log line
		if (levelIsEnabled (4)) {
			printLine ("ERROR", message);
		}
	}

	/**
	 * Logs a messages with given error level.
	 * @param ex exception to log.
	 * @param message message to log.
	 */
	@Override
	public void error (Object message, Throwable ex) {
		// Write a log line
		if (levelIsEnabled (4)) {
			printLineWithStack ("ERROR", message, ex);
		}
	}

	/**
	 * Returns true if the error level is enabled.
	 *
	 * @return true if the error level is enabled.
	 */
	@Override
	public boolean errorIsEnabled () {
		return levelIsEnabled (4);
	}



	/**
	 * Logs a message with fatal level.
	 */
	@Override
	public void fatal (Object message) {
		// Write a log line
		if (levelIsEnabled (5)) {
			printLine ("FATAL", message);
		}
	}

	/**
	 * Logs a messages with given fatal level.
	 * @param ex exception to log.
	 * @param message message to log.
	 */
	@Override
	public void fatal (Object message, Throwable ex) {
		// Write a log line
		if (levelIsEnabled (5)) {
			printLineWithStack ("FATAL", message, ex);
		}
	}

	/**
	 * Returns true if the fatal level is enabled.
	 *
	 * @return true if the fatal level is enabled.
	 */
	@Override
	public boolean fatalIsEnabled () {
		return levelIsEnabled (5);
	}



	/**
	 * Returns the currently assigned log level, 0 when currently using the default log level.
	 *
	 * @return Current log level of the logger, 0 when currently using the default log level.
	 */
	@Override
	public int getLevel () {
		// Reports 0 for loggers that follow the root, not the effective level, which is why
		// dumpConfig shows them as DEFAULT.
		return this.level;
	}


	/**
	 * Sets the level of this logger.
	 * @param newlevel new level of the logger.
	 */
	@Override
	public void setLevel (int newlevel) {
		// Any int is stored unchecked. A negative value enables every level, and 6 silences even
		// fatal.
		this.level = newlevel;
	}


	/**
	 * Returns true when this logger is enabled on given level.
	 * @param loglevel level to test for.
	 * @return true when the level is enabled.
	 */
	@Override
	public boolean levelIsEnabled (int loglevel) {
		// Example: root at 3 and this logger at 0, so warn (3) prints and info (2) doesn't. The
		// root itself at 0 compares against its own 0, so everything prints.
		if (this.level == 0) {   // if we use the level from the root instance...
			if (rootInstance != null) {
				return loglevel >= rootInstance.level;
			} else {
				return loglevel >= ConsoleLogger.defaultLevel;
			}
		} else {
			return loglevel >= this.level;
		}
	}


	/**
	 * Returns the Category name.
	 * @return The name of the logger.
	 */
	@Override
	public String getName () {
		return this.name;
	}


	///////////////////////////////////////////////////////////////////////////
	// private methods

	/**
	 * Writes a line into the log stream. Prefixing it with the current date and thread name.
	 * @param message message to log.
	 */
	protected void printLine (String internal_level, Object message) {
		// Line shape: timestamp, thread name in brackets, level name, then " name - message".
		System.err.println (getTimestamp() + " [" + Thread.currentThread().getName() + "] " + internal_level + this.prefix + message);
	}

	/**
	 * Writes a line into the log stream. Prefixing it with the current date and thread name.
	 * If the exception ex is not null, it creates a stack trace of it.
	 * @param internal_level The level name as string
	 * @param message message to log.
	 * @param ex exception to print the stack trace of, or null (don't print stack trace).
	 */
	protected void printLineWithStack (final String internal_level, final Object message, final Throwable ex) {
		printLine (internal_level, message);
		// A null throwable prints only the line.
		if (ex != null) {
			ex.printStackTrace (System.err);
		}
	}


	/**
	 * Gets the timestamp string of the current date and time.
	 * @return date+time string
	 */
	protected String getTimestamp () {
		// A new Date for each line, in Date.toString format and the default time zone.
		return new Date().toString();
	}

	/***************************************************************************
	 * Formatted logging methods
	 ***************************************************************************/

	@Override
	public void fatal(final String format,final Object... args) {
		logMessage(format, 5, "FATAL", args);
	}

	@Override
	public void fatal(final String format, final Throwable ex, final Object... args) {
		logMessageWithStack(format, 5, "FATAL", ex, args);
	}

	@Override
	public void error(final String format, final Object... args) {
		if (levelIsEnabled(4)) {
			printLine ("ERROR", formatter.format(format,args));
		}
	}

	@Override
	public void error(final String format, final Throwable ex, final Object... args) {
		if (levelIsEnabled(4)) {
			printLineWithStack ("ERROR", formatter.format(format,args),ex);
		}
	}

	@Override
	public void warn(final String format, final Object... args) {
		if (levelIsEnabled(3)) {
			printLine ("WARN", formatter.format(format,args));
		}
	}

	@Override
	public void warn(final String format, final Throwable ex, final Object... args) {
		if (levelIsEnabled(3)) {
			printLineWithStack ("WARN", formatter.format(format,args),ex);
		}
	}

	@Override
	public void info(final String format, final Object... args) {
		if (levelIsEnabled(2)) {
			printLine ("INFO", formatter.format(format,args));
		}
	}

	@Override
	public void info(final String format, final Throwable ex, final Object... args) {
		if (levelIsEnabled(2)) {
			printLineWithStack ("INFO", formatter.format(format,args),ex);
		}
	}

	@Override
	public void debug(final String format, final Object... args) {
		if (levelIsEnabled(1)) {
			printLine ("DEBUG", formatter.format(format,args));
		}
	}

	@Override
	public void debug(final String format, final Throwable ex, final Object... args) {
		if (levelIsEnabled(1)) {
			printLineWithStack ("DEBUG", formatter.format(format,args),ex);
		}
	}


	/***************************************************************************
	 * Formatted logging methods with lazily supplied arguments
	 ***************************************************************************/
	
	@Override
	public void fatal(final String format,final Supplier<?>... args) {
		// Suppliers are resolved only after the level check, so disabled levels cost no argument
		// computation.
		if (levelIsEnabled(5)) {
			printLine ("FATAL", formatter.format(format,Suppliers.getAll(args)));
		}
	}

	@Override
	public void fatal(final String format, final Throwable ex, final Supplier<?>... args) {
		if (levelIsEnabled(5)) {
			printLineWithStack ("FATAL", formatter.format(format,Suppliers.getAll(args)),ex);
		}
	}

	@Override
	public void error(final String format, final Supplier<?>... args) {
		if (levelIsEnabled(4)) {
			printLine ("ERROR", formatter.format(format,Suppliers.getAll(args)));
		}
	}

	@Override
	public void error(final String format, final Throwable ex, final Supplier<?>... args) {
		if (levelIsEnabled(4)) {
			printLineWithStack ("ERROR", formatter.format(format,Suppliers.getAll(args)),ex);
		}
	}

	@Override
	public void warn(final String format, final Supplier<?>... args) {
		if (levelIsEnabled(3)) {
			printLine ("WARN", formatter.format(format,Suppliers.getAll(args)));
		}
	}

	@Override
	public void warn(final String format, final Throwable ex, final Supplier<?>... args) {
		if (levelIsEnabled(3)) {
			printLineWithStack ("WARN", formatter.format(format,Suppliers.getAll(args)),ex);
		}
	}

	@Override
	public void info(final String format, final Supplier<?>... args) {
		if (levelIsEnabled(2)) {
			printLine ("INFO", formatter.format(format,Suppliers.getAll(args)));
		}
	}

	@Override
	public void info(final String format, final Throwable ex, final Supplier<?>... args) {
		if (levelIsEnabled(2)) {
			printLineWithStack ("INFO", formatter.format(format,Suppliers.getAll(args)),ex);
		}
	}

	@Override
	public void debug(final String format, final Supplier<?>... args) {
		if (levelIsEnabled(1)) {
			printLine ("DEBUG", formatter.format(format,Suppliers.getAll(args)));
		}
	}

	@Override
	public void debug(final String format, final Throwable ex, final Supplier<?>... args) {
		if (levelIsEnabled(1)) {
			printLineWithStack ("DEBUG", formatter.format(format,Suppliers.getAll(args)),ex);
		}
	}

	/**
	 * Private method to reuse in other {@code *} logging method with formatter.
	 * @param format format expression.
	 * @param ll logging level as integer.
	 * @param sl logging level as string.
	 * @param args format arguments.
	 */
	private void logMessage(final String format,final int ll,final String sl,final Object... args) {
		// Passes a null throwable so only the formatted line is printed.
		logMessageWithStack(format,ll,sl,null,args);
	}

	/**
	 * Private method to reuse in other {@code *} logging method with formatter.
	 * @param format format expression.
	 * @param ll logging level as integer.
	 * @param sl logging level as string.
	 * @param ex exception to log, null for no stack trace logging.
	 * @param args format arguments.
	 */
	private void logMessageWithStack(final String format,final int ll,final String sl,final Throwable ex,final Object... args) {
		// ll has to use the same 1 to 5 numbering as the direct methods, with sl the matching
		// name.
		if (levelIsEnabled(ll)) {
			printLine (sl, formatter.format(format,args));
		}
		if (ex != null) {
			ex.printStackTrace (System.err);
		}
	}

	@Override
	public void debug (final Supplier<?> message) {
		// The supplier runs only when the level is enabled.
		if ( levelIsEnabled( 1 ) )
		{
			printLine( "DEBUG", formatter.format( null, message.get() ) );
		}
	}


	@Override
	public void info (final Supplier<?> message) {
		if ( levelIsEnabled( 2 ) )
		{
			printLine( "INFO", formatter.format( null, message.get() ) );
		}
	}


	@Override
	public void warn (final Supplier<?> message) {
		if ( levelIsEnabled( 3 ) )
		{
			printLine( "WARN", formatter.format( null, message.get() ) );
		}
	}


	@Override
	public void fatal (final Supplier<?> message) {
		if ( levelIsEnabled( 5 ) )
		{
			printLine( "FATAL", formatter.format( null, message.get() ) );
		}
	}


	@Override
	public void error (final Supplier<?> message) {
		if ( levelIsEnabled( 4 ) )
		{
			printLine( "ERROR", formatter.format( null, message.get() ) );
		}
	}


	@Override
	public void debug (final Throwable ex, final Supplier<?> message) {
		if ( levelIsEnabled( 1 ) )
		{
			printLineWithStack( "DEBUG", formatter.format( null, message.get() ), ex );
		}
	}


	@Override
	public void info (final Throwable ex, final Supplier<?> message) {
		if ( levelIsEnabled( 2 ) )
		{
			printLineWithStack( "INFO", formatter.format( null, message.get() ), ex );
		}
	}


	@Override
	public void warn (final Throwable ex, final Supplier<?> message) {
		if ( levelIsEnabled( 3 ) )
		{
			printLineWithStack( "WARN", formatter.format( null, message.get() ), ex );
		}
	}


	@Override
	public void fatal (final Throwable ex, final Supplier<?> message) {
		if ( levelIsEnabled( 5 ) )
		{
			printLineWithStack( "FATAL", formatter.format( null, message.get() ), ex );
		}
	}


	@Override
	public void error (final Throwable ex, final Supplier<?> message) {
		if ( levelIsEnabled( 4 ) )
		{
			printLineWithStack( "ERROR", formatter.format( null, message.get() ), ex );
		}
	}
}
