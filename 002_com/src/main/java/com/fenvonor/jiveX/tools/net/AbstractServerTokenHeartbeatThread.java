package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.data.ServerToken;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

/**
 * This {@link Thread} is used to send heartbeat messages to the server. All specific communication can be done in the derived class.
 * 
 * The heartbeat messages are automatically sent in a specific interval until {@link #stopBeating()} is called. The time between 
 * two heartbeat messages can be changed dynamically.
 * 
 * This {@link Thread} is designed not to produce much network traffic, when the target server is down.   
 */
public abstract class AbstractServerTokenHeartbeatThread extends Thread
{
	/* ******** F I E L D S ******** */

	/**
	 * The logger.
	 */
	protected static Logger logger = LoggerFactory.getInstance("jx.client.servertokenheartbeat");

	/**
	 * The {@link ServerToken} to beat for.
	 */
	protected ServerToken	serverToken;

	/**
	 * Specifies whether a heartbeat message should be sent. None of the other settings have any effections as long heartbeats do not beat.
	 */
	protected volatile boolean	beating					= true;

	/**
	 * Specifies whether the thread should leave its main loop. Signal that this {@link Thread} should stop.
	 */
	protected boolean			aborted					= false;


	/**
	 * Current interval in which a heartbeat should be send. Only a positive value will be accepted.
	 */
	protected long				beatIntervalInMs		= 0;

	/**
	 * Interval in which a heartbeat should be send in online mode. Only a positive value will be accepted.
	 */
	protected long				onlineIntervalInMs		= 0;


	/**
	 * Time to wait between heartbeats if the last heartbeat wasn't successful.
	 */
	protected long				offlineIntervalInMs = 500;

	/**
	 * Flag if the last beat was successful. A beat is considered successful if the calls to 
	 * {@link #connectionAvailable()} and {@link #beat()} terminate without an exception.
	 */
	protected volatile boolean			lastBeatSuccessfull	= true;


	/* ******** C O N S T R U C T O R S ******** */


	/**
	 * Constructor with full qualified name.
	 * 
	 * @param name Name of the {@link Thread}.
	 * @param serverToken The {@link ServerToken} to beat for.
	 * @param onlineIntervalInMs Interval between two heartbeats. Must be positive.
	 * @param offlineIntervalInMs Interval to wait if connection is broken.
	 */
	public AbstractServerTokenHeartbeatThread(String name, ServerToken serverToken, long onlineIntervalInMs, long offlineIntervalInMs)
	{
		super(name);

		this.serverToken = serverToken;
		this.onlineIntervalInMs = onlineIntervalInMs;
		this.offlineIntervalInMs = offlineIntervalInMs;

		// set heartbeat interval, so that we can send the first heartbeat with online timeout
		this.beatIntervalInMs = onlineIntervalInMs;

		setPriority(Thread.MIN_PRIORITY);

	}	// constructor


	/* ******** F U N C T I O N S ******** */


	/**
	 * Function for dynamically enabling and disabling the heart beating.
	 * 
	 * @param beating Sets whether a heartbeat should be send at this time.
	 */
	public void setBeating(boolean beating)
	{
		this.beating = beating;

	}	// setBeating()


	/**
	 * Function for dynamically disabling the heart beating. Shortcut for {@code setBeating(false)}.
	 * 
	 * @see {@link #setBeating(boolean)}
	 */
	public void stopBeating()
	{
		logger.debug("stopBeating()");

		this.beating = false;

	}	// stopBeating()


	/**
	 * Function for dynamically enabling the heart beating. Shortcut for {@code setBeating(true)}.
	 * 
	 * @see {@link #setBeating(boolean)}
	 */
	public void startBeating()
	{
		this.beating = true;

	}	// startBeating()


	/**
	 * Function for querying whether the thread is currently beating.
	 * 
	 * @return Currently beating.
	 */
	public boolean isBeating()
	{
		return beating;

	}	// isBeating()


	public boolean isLastBeatSuccessfull()
	{
		return lastBeatSuccessfull;
	}

	/* ******** O V E R R I D A B L E ********  */


	/**
	 * Main  function of the heartbeat {@link Thread}.
	 */
	@Override
	public void run()
	{
		// If onlineIntervalInMs was zero or negative, the thread ends at once and never sends a
		// heartbeat, even after startBeating().
		if (beatIntervalInMs <= 0)
		{
			return;
		}

		// Any abort flag set before start is cleared here, so only an interrupt while sleeping
		// ends the loop.
		this.aborted = false;

		// sends the heart beats in an interval until heart should stop beating
		logger.debug("beat run()");
		while (aborted == false)
		{
			try
			{
				// The wait comes before the beat, so the first heartbeat goes out one full
				// interval after start. While beating is off, the loop still wakes every interval.
				sleep(beatIntervalInMs);
				
				// only send heartbeat if we want to beat
				if (beating)
				{
					// see if connection is still available before starting the heartbeat
					if (connectionAvailable())
					{
						beat();

						// connection successfully beaten, set forced online mode if we previously were offline
						if (lastBeatSuccessfull == false)
						{
							lastBeatSuccessfull = true;
							beatIntervalInMs = onlineIntervalInMs;
						}
					}	// if
				}	// if
			}
			catch (Throwable e)
			{
				// if we got an interrupted thread exception when trying sleep()
				// we don't want to produce an error message,
				// but rather disable the heart beating
				if (e instanceof ThreadDeath)
				{
					// Rethrown so that Thread.stop() still ends the thread instead of counting as
					// a failed beat.
					throw (ThreadDeath) e;
				}

				// An interrupt can only come from sleep() here. The continue still runs
				// closeConnection() in the finally block, and then the loop exits.
				if (e instanceof InterruptedException)
				{
					aborted = true;

					logger.error("sleep() aborted. Stopping thread.", e);
					continue;
				}

				// if the last beat was successful, the server seems not to be available anymore.
				// Produce a warning and set offline mode.
				// If the last beat was not successful, we don't want to log the messages again.
				// Otherwise, we would log a message for every beat, which we want to avoid.
				if (lastBeatSuccessfull == true)
				{
					lastBeatSuccessfull = false;
					beatIntervalInMs = offlineIntervalInMs;

					if (logger.warnIsEnabled())
					{
						logger.warn("Can't connect to server.", e);
					}
				}
			}
			finally
			{
				// This runs after every cycle, including cycles with beating off or no connection,
				// so implementations must accept closing a connection that was never opened.
				closeConnection();
			}
		}

	}	// run()


	/**
	 * Abstract function to connect to the target server. In this function the connection to the server should be established, but
	 * not closed.
	 * 
	 * @return If a connection could be established successfully.
	 */
	abstract protected boolean connectionAvailable();


	/**
	 * Abstract function to close a connection to the server.
	 * 
	 * @return If the connection could be closed successfully.
	 */
	abstract protected boolean closeConnection();


	/**
	 * Abstract send the actual heartbeat to the server. A connection should be established before
	 * 
	 */
	abstract protected void beat();


}	// class AbstractServerTokenHeartbeatThread
