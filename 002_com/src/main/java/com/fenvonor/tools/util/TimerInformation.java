/*
 * Holds one timer's nanoTime start and end; an end of zero reads as not stopped, otherwise it
 * gives elapsed whole milliseconds.
 */
package com.fenvonor.tools.util;

import java.util.concurrent.TimeUnit;

class TimerInformation {
	long startTime;
	long endTime;

	public TimerInformation(long nanoTime) {
		startTime = nanoTime;
	}

	public String getMilliseconds() {
		if (endTime == 0)
			return "<Not Stopped>";
		return TimeUnit.NANOSECONDS.toMillis(endTime - startTime) + " ms";
	}

}
