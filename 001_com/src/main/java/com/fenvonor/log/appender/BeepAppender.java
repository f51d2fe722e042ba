package com.fenvonor.log.appender;

import java.awt.Toolkit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

/**
 * this appender can be configured to beep every time a message
 * with a specified minimal level is logged. You can furthermore configure the
 * minimum gap between two beeps.
 */
@Plugin(name = "BeepAppender", category = "Core", elementType = "appender")
public class BeepAppender extends AbstractAppender {

	private long lastBeepTimestamp;
	private final int minimumGapBetweenBeeps;
	private final Level minimumBeepLevel;

	/**
	 * 
	 * @param name
	 *            appender name
	 * @param minimumGap
	 *            number of milliseconds
	 * @param minimumLevel
	 *            minimum level that triggers a beep
	 */
	protected BeepAppender(String name, String minimumGap, String minimumLevel) {
		super(name, null, null, true, null);
		this.minimumGapBetweenBeeps = parseMinimumGap(minimumGap);
		this.minimumBeepLevel = parseLevel(minimumLevel);
		this.lastBeepTimestamp = 0;
	}

	Level parseLevel(String level) {
		if (level != null) {
			level = level.toUpperCase();
		}
		// The name is upper-cased first, so "warn" matches too; null, TRACE and any unknown name
		// all fall back to WARN.
		if ("DEBUG".equals(level))
			return Level.DEBUG;
		else if ("INFO".equals(level))
			return Level.INFO;
		else if ("WARN".equals(level))
			return Level.WARN;
		else if ("ERROR".equals(level))
			return Level.ERROR;
		else if ("FATAL".equals(level))
			return Level.FATAL;
		else
			return Level.WARN;
	}

	private int parseMinimumGap(String minimumGap) {
		// A null or empty value, and a non-numeric one (which is logged), fall back to the 10000
		// ms default; any parsed int is used as is.
		if (minimumGap != null && minimumGap.length() > 0) {
			try {
				return Integer.parseInt(minimumGap);
			} catch (NumberFormatException nfe) {
				LogManager.getLogger("BeepAppender").error(
						"Failed to init log appender!", nfe);
			}
		}
		// default gap in milliseconds
		return 10000;
	}

	public void append(LogEvent le) {
		Level level = le.getLevel();
		// Beeps for the configured level and anything more severe. With WARN, ERROR and FATAL beep
		// but INFO does not.
		if (this.minimumBeepLevel.equals(level)
				|| !this.minimumBeepLevel.isMoreSpecificThan(level)) {
			// accept this level here to beep
			// for
			long currentTime = System.currentTimeMillis();
			// The gap must be strictly exceeded. With a 10000 ms gap and a beep at t, an event at
			// t+10000 stays silent and one at t+10001 beeps. The timestamp starts at 0, so the
			// first qualifying event beeps.
			if (currentTime - this.lastBeepTimestamp > this.minimumGapBetweenBeeps) {
				// Only actual beeps move the timestamp, so suppressed events never extend the
				// quiet period.
				this.lastBeepTimestamp = currentTime;
				beep();
			}
		}

	}

	protected void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * 
	 * @return minimum time between two beeps in milliseconds.
	 */
	public int getMinimumGapBetweenBeeps() {
		return minimumGapBetweenBeeps;
	}

	/**
	 * @return the minimum {@link Level} that triggers a beep
	 */
	public Level getMinimumBeepLevel() {
		return minimumBeepLevel;
	}

	@PluginFactory
	public static BeepAppender createAppender(
			@PluginAttribute("name") String name,
			@PluginAttribute("minimumGapBetweenBeeps") String minimumGap,
			@PluginAttribute("minimumBeepLevel") String minimumLevel) {
		return new BeepAppender(name, minimumGap, minimumLevel);
	}

}
