/*
 * Sounds the AWT system beep for log events at or above a configured level, with beeps kept at
 * least a set number of milliseconds apart. Both settings are parsed once in the constructor from
 * the factory's string attributes, with fallbacks for missing or bad values.
 */
package com.fenvonor.log.appender;

import java.awt.Toolkit;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.plugins.Plugin;
import org.apache.logging.log4j.core.config.plugins.PluginAttribute;
import org.apache.logging.log4j.core.config.plugins.PluginFactory;

@Plugin(name = "BeepAppender", category = "Core", elementType = "appender")
public class BeepAppender extends AbstractAppender {

	private final int minimumGapBetweenBeeps;
	private final Level minimumBeepLevel;
	private long lastBeepTimestamp;

	protected BeepAppender(String name, String minimumGapBetweenBeeps, String minimumBeepLevel) {
		super(name, null, null, true, null);
		this.minimumGapBetweenBeeps = parseMinimumGap(minimumGapBetweenBeeps);
		this.minimumBeepLevel = parseLevel(minimumBeepLevel);
		this.lastBeepTimestamp = 0;
	}

	Level parseLevel(String l) {
		// Case is ignored; null, TRACE or unknown text falls back to WARN.
		String level = l != null ? l.toUpperCase() : null;
		if ("DEBUG".equals(level)) {
			return Level.DEBUG;
		} else if ("INFO".equals(level)) {
			return Level.INFO;
		} else if ("WARN".equals(level)) {
			return Level.WARN;
		} else if ("ERROR".equals(level)) {
			return Level.ERROR;
		} else if ("FATAL".equals(level)) {
			return Level.FATAL;
		} else {
			return Level.WARN;
		}
	}

	private int parseMinimumGap(String deleay) {
		// Null, empty or non-numeric text gives a 10000 ms gap; a parse failure is also logged.
		if (deleay != null && deleay.length() > 0) {
			try {
				return Integer.parseInt(deleay);
			} catch (NumberFormatException e) {
				LogManager.getLogger("BeepAppender").error("Failed to init log appender!", e);
				return 10000;
			}
		} else {
			return 10000;
		}
	}

	@Override
	public void append(LogEvent loggingEvent) {
		// check if we have to make a beep
		Level level = loggingEvent.getLevel();
		// isMoreSpecificThan is also true for an equal level, so the equals test lets that level
		// through; with a WARN minimum, INFO returns here while WARN and ERROR go on.
		if (!minimumBeepLevel.equals(level) && minimumBeepLevel.isMoreSpecificThan(level)) {
			return;
		}

		// okay... log level is high enough; should we do a beep?
		long currentTimeStamp = System.currentTimeMillis();
		// lastBeepTimestamp starts at 0, so the first qualifying event beeps; later the gap must
		// be strictly exceeded, e.g. with gap 10000 after a beep at 1000, 11000 is skipped and
		// 11001 beeps.
		if (currentTimeStamp - lastBeepTimestamp > minimumGapBetweenBeeps) {
			lastBeepTimestamp = currentTimeStamp;

			beep();
		}
	}

	protected void beep() {
		Toolkit.getDefaultToolkit().beep();
	}

	public int getMinimumGapBetweenBeeps() {
		return minimumGapBetweenBeeps;
	}

	public Level getMinimumBeepLevel() {
		return minimumBeepLevel;
	}

	@PluginFactory
	public static BeepAppender createAppender(@PluginAttribute("name") String name, //
			@PluginAttribute("minimumGapBetweenBeeps") String minimumGapBetweenBeeps, //
			@PluginAttribute("minimumBeepLevel") String minimumBeepLevel //
	) {
		return new BeepAppender(name, minimumGapBetweenBeeps, minimumBeepLevel);
	}
}
