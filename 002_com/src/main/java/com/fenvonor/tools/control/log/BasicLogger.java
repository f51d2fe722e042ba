/*
 * A level-filtered logger that writes each enabled message as one line to standard error, with an
 * optional stack trace after it. Levels run from 1 (debug) to 5 (fatal), and a call prints only
 * when its level is at or above the logger's threshold. A threshold of 0 means the logger follows
 * the most recently constructed root logger, or the static default when no root exists yet.
 * Parameterized and supplier-based calls build their text with LoggerMessageFormatter only after
 * the level check passes, so disabled calls skip formatting and supplier evaluation. Because
 * rootLogger and defaultLevel are static, creating an empty-named logger changes the effective
 * level of every logger still at 0.
 */
package com.fenvonor.tools.control.log;

import com.fenvonor.tools.control.log.util.LambdaTool;

import java.util.Date;
import java.util.function.Supplier;

public class BasicLogger implements Logger
{
	/**
	 * The default threshold of 3 lets warn, error and fatal through and suppresses debug and info.
	 */
	private static int defaultLevel = 3;
	/**
	 * Each construction with an empty name overwrites this field, so the last such logger becomes
	 * the root.
	 */
	private static BasicLogger rootLogger = null;

	private final String name;
	/**
	 * Built once per logger. For the name "db" it is " db - ", so a line reads like "<time> [main]
	 * WARN db - msg".
	 */
	private final String logName;
	private int level;
	LoggerMessageFormatter logMessageFormatter = new LoggerMessageFormatter();

	public BasicLogger(String name)
	{
		this.name = name;
		logName = " " + name + " - ";
		// A null name makes this call throw NullPointerException before any level is set.
		if (name.length() == 0)
		{
			rootLogger = this;
			// The root copies the current default value; it does not stay linked to defaultLevel
			// afterwards.
			setLevel(defaultLevel);
		} else
		{
			// 0 means: inherit the level of the root logger
			setLevel(0);
		}
	}

	public void debug(Object msg)
	{
		if (levelIsEnabled(1)) print("DEBUG", msg);
	}

	public void debug(Object msg, Throwable t)
	{
		if (levelIsEnabled(1)) print("DEBUG", msg, t);
	}

	public boolean debugIsEnabled()
	{
		return levelIsEnabled(1);
	}

	public void info(Object msg)
	{
		if (levelIsEnabled(2)) print("INFO", msg);
	}

	public void info(Object msg, Throwable t)
	{
		if (levelIsEnabled(2)) print("INFO", msg, t);
	}

	public boolean infoIsEnabled()
	{
		return levelIsEnabled(2);
	}

	public void warn(Object msg)
	{
		if (levelIsEnabled(3)) print("WARN", msg);
	}

	public void warn(Object msg, Throwable t)
	{
		if (levelIsEnabled(3)) print("WARN", msg, t);
	}

	public boolean warnIsEnabled()
	{
		return levelIsEnabled(3);
	}

	public void error(Object msg)
	{
		if (levelIsEnabled(4)) print("ERROR", msg);
	}

	public void error(Object msg, Throwable t)
	{
		if (levelIsEnabled(4)) print("ERROR", msg, t);
	}

	public boolean errorIsEnabled()
	{
		return levelIsEnabled(4);
	}

	public void fatal(Object msg)
	{
		if (levelIsEnabled(5)) print("FATAL", msg);
	}

	public void fatal(Object msg, Throwable t)
	{
		if (levelIsEnabled(5)) print("FATAL", msg, t);
	}

	public boolean fatalIsEnabled()
	{
		return levelIsEnabled(5);
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	/**
	 * Example: a logger at 0 whose root is at 2 lets info (2) through but rejects debug (1). A
	 * logger set to 4 rejects warn (3) whatever the root says. If the root itself is set to 0, it
	 * compares against its own 0, so every level is enabled.
	 */
	public boolean levelIsEnabled(int level)
	{
		if (this.level == 0)
		{
			if (rootLogger != null)
			{
				return level >= rootLogger.level;
			} else
			{
				return level >= defaultLevel;
			}
		}
		return level >= this.level;
	}

	public String getName()
	{
		return name;
	}

	protected void print(String level, Object msg)
	{
		// The line has the form time, thread name in brackets, level text, then the name separator
		// and the message via string concatenation.
		System.err.println(getTime() + " [" + Thread.currentThread().getName() + "] " + level + logName + msg);
	}

	protected void print(String level, Object msg, Throwable t)
	{
		print(level, msg);
		// With a null throwable, only the message line is written.
		if (t != null) t.printStackTrace(System.err);
	}

	protected String getTime()
	{
		// Uses Date.toString, the JVM's default time zone in the fixed pattern such as "Mon Jan 01
		// 12:00:00 UTC 2024", without milliseconds.
		return (new Date()).toString();
	}

	// parameterized logging methods

	@Override
	public void fatal(String msg, Object... parameterValues)
	{
		// Unlike the other parameterized methods, fatal leaves the level check to the private
		// print helper below, which gives the same filtering.
		print(msg, 5, "FATAL", parameterValues);
	}

	@Override
	public void fatal(String msg, Throwable t, Object... parameterValues)
	{
		print(msg, 5, "FATAL", t, parameterValues);
	}

	@Override
	public void error(String msg, Object... parameterValues)
	{
		// The formatter runs only after the check, so disabled calls cost only the comparison and
		// the varargs array.
		if (levelIsEnabled(4)) print("ERROR", logMessageFormatter.format(msg, parameterValues));
	}

	@Override
	public void error(String msg, Throwable t, Object... parameterValues)
	{
		if (levelIsEnabled(4)) print("ERROR", logMessageFormatter.format(msg, parameterValues), t);
	}

	@Override
	public void warn(String msg, Object... parameterValues)
	{
		if (levelIsEnabled(3)) print("WARN", logMessageFormatter.format(msg, parameterValues));
	}

	@Override
	public void warn(String msg, Throwable t, Object... parameterValues)
	{
		if (levelIsEnabled(3)) print("WARN", logMessageFormatter.format(msg, parameterValues), t);
	}

	@Override
	public void info(String msg, Object... parameterValues)
	{
		if (levelIsEnabled(2)) print("INFO", logMessageFormatter.format(msg, parameterValues));
	}

	@Override
	public void info(String msg, Throwable t, Object... parameterValues)
	{
		if (levelIsEnabled(2)) print("INFO", logMessageFormatter.format(msg, parameterValues), t);
	}

	@Override
	public void debug(String msg, Object... parameterValues)
	{
		if (levelIsEnabled(1)) print("DEBUG", logMessageFormatter.format(msg, parameterValues));
	}

	@Override
	public void debug(String msg, Throwable t, Object... parameterValues)
	{
		if (levelIsEnabled(1)) print("DEBUG", logMessageFormatter.format(msg, parameterValues), t);
	}

	@Override
	public void fatal(String msg, Supplier<?>... msgSupplier)
	{
		// LambdaTool.getAll is reached only when fatal is enabled, so suppliers are not touched
		// for disabled calls.
		if (levelIsEnabled(5))
			print("FATAL", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)));
	}

	@Override
	public void fatal(String msg, Throwable t, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(5))
			print("FATAL", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)), t);
	}

	@Override
	public void error(String msg, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(4))
			print("ERROR", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)));
	}

	@Override
	public void error(String msg, Throwable t, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(4))
			print("ERROR", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)), t);
	}

	@Override
	public void warn(String msg, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(3))
			print("WARN", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)));
	}

	@Override
	public void warn(String msg, Throwable t, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(3))
			print("WARN", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)), t);
	}

	@Override
	public void info(String msg, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(2))
			print("INFO", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)));
	}

	@Override
	public void info(String msg, Throwable t, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(2))
			print("INFO", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)), t);
	}

	@Override
	public void debug(String msg, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(1)) {
			// The supplier results are fed to the same formatter as plain parameter values.
			print("DEBUG", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)));
		}
	}

	@Override
	public void debug(String msg, Throwable t, Supplier<?>... msgSupplier)
	{
		if (levelIsEnabled(1))
			print("DEBUG", logMessageFormatter.format(msg, LambdaTool.getAll(msgSupplier)), t);
	}

	/**
	 * A null throwable is passed on, so the three-argument print writes only the message line.
	 */
	private void print(String msg, int level, String levelText, Object... parameterValues)
	{
		print(msg, level, levelText, null, parameterValues);
	}

	/**
	 * The numeric level is used for filtering, and levelText is the label that is printed.
	 */
	private void print(String msg, int level, String levelText, Throwable t, Object... parameterValues)
	{
		if (levelIsEnabled(level))
			print(levelText, logMessageFormatter.format(msg, parameterValues), t);
	}

	@Override
	public void debug(Supplier<?> msgSupplier)
	{
		// The supplier is invoked only when debug is enabled. With a null pattern, the formatter
		// receives the supplier's value as the sole parameter. A null supplier throws
		// NullPointerException only on this enabled path.
		if (levelIsEnabled(1)) print("DEBUG", logMessageFormatter.format(null, msgSupplier.get()));
	}

	@Override
	public void info(Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(2)) print("INFO", logMessageFormatter.format(null, msgSupplier.get()));
	}

	@Override
	public void warn(Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(3)) print("WARN", logMessageFormatter.format(null, msgSupplier.get()));
	}

	@Override
	public void fatal(Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(5)) print("FATAL", logMessageFormatter.format(null, msgSupplier.get()));
	}

	@Override
	public void error(Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(4)) print("ERROR", logMessageFormatter.format(null, msgSupplier.get()));
	}

	@Override
	public void debug(Throwable t, Supplier<?> msgSupplier)
	{
		// The throwable is printed after the formatted message line, as with the other throwable
		// overloads.
		if (levelIsEnabled(1)) print("DEBUG", logMessageFormatter.format(null, msgSupplier.get()), t);
	}

	@Override
	public void info(Throwable t, Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(2)) print("INFO", logMessageFormatter.format(null, msgSupplier.get()), t);
	}

	@Override
	public void warn(Throwable t, Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(3)) print("WARN", logMessageFormatter.format(null, msgSupplier.get()), t);
	}

	@Override
	public void fatal(Throwable t, Supplier<?> msgSupplier)
	{
		if (levelIsEnabled(5)) print("FATAL", logMessageFormatter.format(null, msgSupplier.get()), t);
	}

	@Override
	public void error(Throwable t, Supplier<?> msgSupplier)
	{
		// This follows the same supplier pattern at level 4. A supplier that throws propagates out
		// of this method, and nothing is printed.
		if (levelIsEnabled(4)) print("ERROR", logMessageFormatter.format(null, msgSupplier.get()), t);
	}
}
