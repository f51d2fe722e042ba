package com.fenvonor.tools.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.lang.StringTool;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Timer(s) for runtime of an operation(s) / horizontal line(s) of monitored
 * execution.
 * <p>
 * The Timers results can be logged by following methods:
 * {@link #logStatistics()}, {@link #logTimerStatistics()}
 * <p>
 * Note: if underlying logger is not enabled for info, {@link #start(String)} and {@link #stop(String)} do nothing.
 * 
 */
public class TimeDurationMonitor {
	/**
	 * Logger appender & layout name extension needed to change the layout for the timer Logger.
	 */
	public static final String CONST_LOGGER_TIMER_SUFFIX = ".Timer";
	private Logger logger;
	private final Map<String, TimerInformation> timeMonitorMap;
	private String timerName;
	private int maxLength;

	public TimeDurationMonitor(String timerName, Logger logger) {
		this.timerName = timerName;
		// The ".Timer" suffix gives the timer output its own logger, so its layout can be
		// configured separately.
		this.logger = LoggerFactory.getInstance(logger.getName() + CONST_LOGGER_TIMER_SUFFIX);
		this.timeMonitorMap = new LinkedHashMap<>();
	}

	/**
	 * Does nothing without info logging, so no timers exist to report. A second start for the same
	 * id keeps the first start time. null is stored as "".
	 */
	public void start(String idValue) {
		if (!logger.infoIsEnabled())
			return;
		String checkedIdValue = idValue != null ? idValue : "";
		if (!timeMonitorMap.containsKey(checkedIdValue)) {
			timeMonitorMap.put(checkedIdValue, new TimerInformation(System.nanoTime()));
			maxLengthOfkey(checkedIdValue);
		}
	}

	/**
	 * Stopping an unknown id is ignored; stopping again overwrites the end time.
	 */
	public void stop(String idValue) {
		if (!logger.infoIsEnabled())
			return;
		String checkedIdValue = idValue != null ? idValue : "";
		if (timeMonitorMap.containsKey(checkedIdValue)) {
			TimerInformation timerInformation = timeMonitorMap.get(checkedIdValue);
			timerInformation.endTime = System.nanoTime();
		}
	}

	/**
	 * Log the current timer result in a tabulator separated statistic.
	 * <p>
	 * The Timer statistic will be reset after logging, prepared for next
	 * measurement.
	 */
	public void logTimerStatistics() {
		// Resets even when info is disabled and nothing is logged.
		if (logger != null) {
			logger.info(() -> getTimerStatistics());
			reset();
		}
	}

	/**
	 * The Timer statistics for the running timers can be retrieved separated by
	 * tabulator.
	 * 
	 * @return a String containing timer results separated by tabulator-return
	 */
	public String getTimerStatistics() {
		StringBuilder sb = new StringBuilder();
		sb.append("Running Statistics for timer '" + timerName + "'");
		for (Map.Entry<String, TimerInformation> timer : timeMonitorMap.entrySet()) {
			TimerInformation timerValue = timer.getValue();
			// Ids are padded to the longest started id so the tab-separated times line up. Entries
			// appear in start order.
			String idValue = StringTool.padRight(timer.getKey(), ' ', maxLength);
			sb.append("\n").append(idValue).append("\t").append(timerValue.getMilliseconds());
		}
		return sb.toString();
	}

	/**
	 * Reset the current timer information to start a new measurement.
	 */
	public void reset() {
		timeMonitorMap.clear();
		maxLength = 0;
	}

	private void maxLengthOfkey(String idValue) {
		int length = idValue != null ? idValue.length() : 0;
		maxLength = maxLength > length ? maxLength : length;
	}

	/**
	 * @deprecated use if necessary {@link Logger#setLevel(int)}
	 * @param loggerLevel the logger level
	 */
	@Deprecated
	public void setLoggerLevel(int loggerLevel) {
		logger.setLevel(loggerLevel);
	}

	public boolean isLoggerLevelInfo() {
		// 2 is the info level
		return 2 == logger.getLevel();
	}

	
	/**
	 * Log the current timer result in a tabulator separated statistic.
	 * <p>
	 * The Timer statistic is not reset after logging.
	 */
	public void logStatistics() {
		if (logger.infoIsEnabled()) {
			logger.info(getTimerStatistics());
		}
	}
}
