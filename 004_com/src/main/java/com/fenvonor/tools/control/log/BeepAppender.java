package com.fenvonor.tools.control.log;

import java.awt.Toolkit;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;

/**
 * A Log4J Appender that beeps when a log event at or above the minimum beep level happens.
 */
public class BeepAppender extends AppenderSkeleton  {

	/**
	 * Array of strings that correspond to Log4J levels possible
	 */
	private static final String[] levelNames = {"DEFAULT","DEBUG","INFO","WARN","ERROR","FATAL","OFF"};

	/**
	 * The System.currentTimeMillis() from the last beep that was performed.
	 */
	private long lastBeepTimestamp = 0;

	/**
	 * Events received closer than this number will not cause a beep. Units are milliseconds
	 */
	private int minimumGapBetweenBeeps = 10000;

	/**
	 * What is the first log4j level to cause a beep ?
	 */
	private String minimumBeepLevel = "WARN";


	/**
	 * Beeps only when the event ranks at or above minimumBeepLevel in levelNames and the last beep
	 * lies more than minimumGapBetweenBeeps ms back. Suppressed events don't move the timestamp.
	 */
	@Override
	protected void append(LoggingEvent event) {
		long timeNow = System.currentTimeMillis();
		String eventLevel = event.getLevel().toString();
		// A level name not in levelNames, such as log4j's TRACE or ALL, keeps -1 and so never
		// beeps.
		int eventLevelIndex = -1;
		int threshIndex = 1;
		for (int i=0;i<levelNames.length;i++){
			if (levelNames[i].equals(eventLevel)){
				eventLevelIndex = i;
			}
			if (levelNames[i].equals(minimumBeepLevel)){
				threshIndex = i;
			}
		}
		if (eventLevelIndex<threshIndex){
			return;
		}
		// Strictly greater: with a 10000 ms gap, an event 10000 ms after a beep stays silent and
		// one at 10001 ms beeps. The initial 0 lets the first qualifying event beep.
		if ((timeNow - lastBeepTimestamp) > minimumGapBetweenBeeps){
			lastBeepTimestamp = timeNow;
			Toolkit.getDefaultToolkit().beep();
		}
	}



	@Override
	public void close() {
		// nothing to release
	}

	/**
	 * No layout is needed because the message text is never formatted.
	 */
	@Override
	public boolean requiresLayout() {
		return false;
	}

	public int getMinimumGapBetweenBeeps() {
		return minimumGapBetweenBeeps;
	}

	public void setMinimumGapBetweenBeeps(int minimumGapBetweenBeeps) {
		this.minimumGapBetweenBeeps = minimumGapBetweenBeeps;
	}

	public String getMinimumBeepLevel() {
		return minimumBeepLevel;
	}

	public void setMinimumBeepLevel(String minimumBeepLevel) {
		// Matching is exact and case-sensitive, so "warn" or null throws and the previous level
		// stays.
		boolean found = false;
		for (int i=0;i<levelNames.length;i++){
			if (levelNames[i].equals(minimumBeepLevel)){
				found = true;
			}
		}
		if (found){
			this.minimumBeepLevel = minimumBeepLevel;
		} else {
			throw new IllegalArgumentException("Illegal logger level " + minimumBeepLevel);
		}
	}



}
