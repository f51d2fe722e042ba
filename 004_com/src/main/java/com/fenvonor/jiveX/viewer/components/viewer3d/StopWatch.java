/*
 * Times intervals in milliseconds from wall-clock Date readings and reports them through a logger.
 * start records a start time; stop stores the interval and, once enableSum has been called, adds
 * it to a running total, which getElapsed then returns instead of the last interval. The print and
 * format methods stop a running watch first, then report elapsed time and frames per second. A
 * static timer-resolution value is shared by all instances and set by the first constructor that
 * runs.
 */
package com.fenvonor.jiveX.viewer.components.viewer3d;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.util.Date;

public class StopWatch {

	// Constructor
	//

	public StopWatch(String n, Logger lg) {
		logger = lg;
		name = n;
		summing = false;
		lastDuration = 0L;
		totalTime = 0L;
		running = false;
		// measure the timer resolution once
		if (0 == overhead) {
			Date date2;
			startTime = new Date();
			do {
				date2 = new Date();
			} while (date2.getTime() - startTime.getTime() == 0L);
			// Busy-waits until the clock reading changes, so overhead is the first nonzero gap
			// between readings; startTime is overwritten here, but start() sets it again.
			overhead = date2.getTime() - startTime.getTime();
		}
	}


	public StopWatch(String n) {
		logger = LoggerFactory.getInstance("jx.vb.viewer3d");
		name = n;
		summing = false;
		lastDuration = 0L;
		totalTime = 0L;
		running = false;
		// measure the timer resolution once
		if (0 == overhead) {
			Date date2;
			startTime = new Date();
			do {
				date2 = new Date();
			} while (date2.getTime() - startTime.getTime() == 0L);
			overhead = date2.getTime() - startTime.getTime();
		}
	}

	// StopWatch operations
	//


	public void setDetail(String s) {
		detail = s;
	}


	public void enableSum() {
		summing = true;
	}


	public void start() {
		// A second start while running is ignored, so the first start time is kept.
		if (running) return;
		running = true;
		lastDuration = 0L;
		startTime = new Date();
	}


	public void stop() {
		if (false == running) return;
		Date stopTime = new Date();
		lastDuration = stopTime.getTime() - startTime.getTime();
		running = false;
		if (summing) {
			// When summing, each stop adds its interval, so the total spans every start/stop pair.
			totalTime += lastDuration;
		}
	}


	public void printTime2() {
		if (running) stop();
		if (summing) {
			logger.info("StopWatch::printTime() : " + getLabel() + " (sum): " + getElapsed() + "ms");
		}
		else {
			logger.info("StopWatch::printTime() : " + getLabel() + " : " + getElapsed() + "ms");
		}
	}

	public void printTimeFps() {
		if (running) stop();
		long elapsed = getElapsed();
		if (elapsed > 0) {
			if (summing) {
				// Integer division and then /10.0 gives one decimal: 30 ms gives 10000/30 = 333,
				// shown as 33.3 fps.
				logger.info("StopWatch::printTimeFPS() : " + getLabel() + " (sum): " + elapsed + "ms / "
						+ (1000 * 10 / elapsed) / 10.0 + " fps");
			}
			else {
				logger.info("StopWatch::printTimeFPS() : " + getLabel() + " : " + elapsed + "ms / "
						+ (1000 * 10 / elapsed) / 10.0 + " fps");
			}
		}
		else {
			// A zero reading is below clock resolution, so overhead is shown as an upper bound on
			// time and a lower bound on fps, avoiding division by zero.
			if (summing) {
				logger.info("StopWatch::printTimeFPS() : " + getLabel() + " (sum): <" + overhead + "ms / >"
						+ (1000 * 10 / overhead) / 10.0 + " fps");
			}
			else {
				logger.info("StopWatch::printTimeFPS() : " + getLabel() + " : <" + overhead + "ms / >" +
						(1000 * 10 / overhead) / 10.0 + " fps");
			}
		}
	}


	public long getElapsed() {
		if (summing) {
			return totalTime;
		}
		else {
			return lastDuration;
		}
	}


	public String formatFps() {
		if (running) stop();
		long elapsed = getElapsed();
		String s;
		if (elapsed > 0) {
			if (summing) {
				s = (" (sum): " + elapsed + "ms / " + (1000 * 10 / elapsed) / 10.0 + " fps");
			}
			else {
				s = ((" : " + elapsed + "ms / " + (1000 * 10 / elapsed) / 10.0) + " fps");
			}
		}
		else {
			if (summing) {
				s = (" (sum): <" + overhead + "ms / >" + (1000 * 10 / overhead) / 10.0 + " fps");
			}
			else {
				s = (" : <" + overhead + "ms / >" + (1000 * 10 / overhead) / 10.0 + " fps");
			}
		}
		return s;
	}


	public String getLabel() {
		String s = name;
		if (detail != null) s = new String(name + " : " + detail);
		return s;
	}

	// Implementation
	//

	String name;

	String detail;

	long lastDuration;

	Date startTime;

	long totalTime;

	boolean running;

	boolean summing;

	public static long overhead = 0;

	private Logger logger = null;

}
