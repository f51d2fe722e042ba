package com.fenvonor.tools.time;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Hashtable;

/**
 * This logger can be used to measure time or periods.
 * Both the initialisation and the reset sets the current
 * timer.
 * 
 * When using the log method the logger will write his
 * context-identifier and the time diff since reset.
 *
 */
public class TimeLogger {

    private static final String DEFAULT = "DEFAULT"; 
    private static final Logger defaultLogger = LoggerFactory.getInstance("TimeLogger");
	/**
	 * One instance per id is shared process-wide, and entries are never removed.
	 */
	private static Hashtable<String, TimeLogger> timerTable = new Hashtable<String, TimeLogger>();
	
	private long time = 0;
	private String id = null;
	
	static {
		// Created at class load, so the default timer starts counting from then until its first
		// reset.
		timerTable.put(DEFAULT, new TimeLogger(DEFAULT));
	}
	
	/**
	 * Creates a timer and defines an identifier of this instance.
	 *
	 */
	private TimeLogger(String id) {
		reset();
		this.id = id;
	}
	
	public static TimeLogger getLogger() {
		return getLogger(DEFAULT);
	}
	
	public static synchronized TimeLogger getLogger(String id) {
		if(timerTable.containsKey(id)) {
			return timerTable.get(id);
		} else {
			TimeLogger t = new TimeLogger(id);
			timerTable.put(id, t);
			return t;
		}
	}
	
	/**
	 * Resets this timer
	 *
	 */
	public void reset() {
		// This is wall-clock time, so a system clock change shifts the measured difference.
		time = System.currentTimeMillis();
	}
	
	
	/**
	 * Writes the context-identifier and the diff timer passed since last reset or
	 * instantiate.
	 *
	 */
	public void log(String s) {
		if (defaultLogger.debugIsEnabled()) {
			// The elapsed time is logged in milliseconds, and the message is built only when debug
			// is enabled.
			defaultLogger.debug("[" + id  + "] " + s + " " + (System.currentTimeMillis() - time));
		}
	}
	
	/**
	 * Writes the context-identifier and the diff timer passed since last reset or
	 * instantiate.
	 *
	 */
	public void log(Logger logger, String s) {
		if (logger.debugIsEnabled()) {
			logger.debug("[" + id  + "] " + s + " " + (System.currentTimeMillis() - time));
		}
	}
}
