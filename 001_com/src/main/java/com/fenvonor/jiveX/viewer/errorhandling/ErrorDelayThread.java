package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent;
import com.fenvonor.jiveX.viewer.ViewerBeanEvent.EventType;

/**
 * Class for executing a delay thread for showing the error message
 * dialog.
 *
 */
public class ErrorDelayThread extends Thread {

	/**
	 * Boolean for interrupting thread
	 */
	private volatile boolean stopRequested;

	/**
	 * Time interval for waiting with the delay in seconds
	 */
	private int intervalSeconds;

	/**
	 * Indicate whether a check was requested by the error handler
	 */
	private volatile boolean checkRequested;

	/**
	 * Indicates whether error report was suppressed
	 */
	private volatile boolean reportSuppressed;

	/**
	 * Constructor of the ErrorDelayThread Class
	 *
	 * @param interval Time to wait in seconds until error should be reported
	 */
	public ErrorDelayThread(int interval) {
		intervalSeconds = interval;
		setName( "ViewerErrorHandler" );
		// A daemon thread does not keep the JVM alive.
		setDaemon( true );
	}

	/**
	 * Runnable implementation of the method, in which the
	 * checks will be done
	 */
	@Override
	public void run() {

		// as long as not stopped, request another check
		// and sleep n seconds, if not interrupted 
		// before. If interupted, retry to finish
		while(!stopRequested) {
			// Each pass consumes one pending request and sleeps a full interval. A pass that finds
			// no new request ends the loop.
			if(checkRequested) {
				checkRequested = false;
				try {
					// Multiplying by 1000L is done in long, so large second values do not overflow
					// int.
					sleep(intervalSeconds * 1000L);
				} catch (InterruptedException e) {
					// log the interruption and check again
					DataLoadVerifier.logWithLevel
					( "DataLoadVerifier was interrupted!"
							, 3);
				}
			} else {
				stopRequested = true;
			}
		}
		// Only interrupt and cancelCheck set this flag, so a normal end always reports.
		if(!reportSuppressed) {
			// if not cancelled
			// when not interrupted, report error message in order
			// to show pending error messages visually after the given time
			EventRegistry.dispatch(new ViewerBeanEvent
					(EventType.THROW_ERROR_MESSAGE));
		}
	}

	/**
	 * Starts the check thread
	 */
	@Override
	public synchronized void start() {
		// Flags are reset before super.start, so run begins with one pending check.
		stopRequested = false;
		checkRequested = true;
		reportSuppressed = false;
		super.start();
	}

	/**
	 * Cancels the error reporting thread
	 */
	@Override
	public void interrupt() {
		stopRequested = true;
		checkRequested = false;
		reportSuppressed = true;
		// Flags are set before waking the thread, so it leaves the loop without reporting.
		super.interrupt();
	}

	/**
	 * Sets a check request, so that when the thread
	 * wakes up, it will check again
	 */
	public void requestCheck() {
		checkRequested = true;
	}

	/**
	 * Cancels every progress by sending the thread
	 * a stop request
	 */
	public void cancelCheck() {
		stopRequested = true;
		checkRequested = false;
		reportSuppressed = true;
	}
}
