package com.fenvonor.jiveX.viewer.errorhandling;

import com.fenvonor.jiveX.tools.events.EventRegistry;
import com.fenvonor.jiveX.viewer.ViewerEvent;
import com.fenvonor.jiveX.viewer.ViewerEvent.ViewerEventType;

/**
 * Checks if new messages have arrived and start the timer if not after a
 * specific time.
 */
public class ErrorCheckThread extends Thread {

	/**
	 * Decides if the thread should be stopped.
	 */
	private volatile boolean stopRequested;
	/**
	 * Interval in seconds in which the check is made.
	 */
	private int intervalSeconds;
	/**
	 * Decides if there is a new request for checking the load status.
	 */
	private volatile boolean checkPending;
	/**
	 * Used to cancel the check so no errormessages are send.
	 */
	private volatile boolean cancelled;

	/**
	 * Generates an ErrorCheckThread.
	 * 
	 * @param intervalSeconds
	 *            the checking interval time in seconds.
	 */
	public ErrorCheckThread( int intervalSeconds ) {
		super();
		this.intervalSeconds = intervalSeconds;
		setName( "ViewerErrorHandler" );
		setDaemon( true );
	}

	/**
	 * Runs the thread to check the load stratus and start the timer to send an
	 * ErrrormMessageRequest if no task was started.
	 */
	@Override
	public void run() {
		while ( true ) {
			try {
				// Set by interrupt() or cancel(), or by this loop once no new check was requested
				// during the last wait.
				if ( stopRequested ) {
					break;
				}

				// only check if there is a pending or a queued request
				if ( checkPending ) {
					checkPending = false;
					// The 1000L literal keeps the millisecond product in long arithmetic.
					sleep( intervalSeconds * 1000L );
				} else {
					stopRequested = true;
				}
			} catch ( InterruptedException e ) {
				// Execution then loops back. interrupt() has already set stopRequested, so the
				// loop exits and cancelled suppresses the event.
				DataLoadVerifier.logWithLevel( "DataLoadVerifier was interrupted!", 3 );
			}

		}
		// start error message now
		if ( !cancelled ) {
			EventRegistry.dispatch( new ViewerEvent( ViewerEventType.THROW_ERROR_MESSAGE ) );
		}
	}

	/**
	 * Starts the thread.
	 */
	@Override
	public synchronized void start() {
		// The flags are reset before the thread runs, so the first pass always waits one interval.
		// A Thread can only be started once.
		stopRequested = false;
		checkPending = true;
		cancelled = false;
		super.start();
	}

	/**
	 * Stops the thread.
	 */
	@Override
	public void interrupt() {
		stopRequested = true;
		checkPending = false;
		cancelled = true;
		super.interrupt();
	}

	/**
	 * Used to start a new check of the load status.
	 * 
	 */
	public void requestCheck() {
		this.checkPending = true;
	}

	/**
	 * Used to cancel the current checking request and to stop the thread.
	 */
	public void cancel() {
		// Unlike interrupt(), this does not wake a sleeping thread. The thread exits after its
		// current wait without sending the event.
		stopRequested = true;
		checkPending = false;
		cancelled = true;
	}
}
