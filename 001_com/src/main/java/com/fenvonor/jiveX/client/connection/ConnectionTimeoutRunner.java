package com.fenvonor.jiveX.client.connection;

/**
 * Timeout runner for timeout handling.
 *
 */
public class ConnectionTimeoutRunner extends Thread
{
	/**
	 * Idle time is measured from lastActivityTime, which is set at construction and reset whenever
	 * the check is suspended.
	 */
	private final ConnectionHandler connection;
	private final int checkInterval;

	/** if set to true - the timeout check will be skipped */
	private boolean suspended;

	private long lastActivityTime;

	/**
	 * Instanciate the timeout runner.
	 *
	 * @param checkInterval intervall between timeout checks in milliseconds.
	 * @param connection the connection to monitor.
	 */
	public ConnectionTimeoutRunner(int checkInterval, ConnectionHandler connection)
	{
		this.connection = connection;
		this.checkInterval = checkInterval;
		lastActivityTime = System.currentTimeMillis();
		setName(connection.getLogger().getName());
	}

	/**
	 * Suspend the timeout check. <br>
	 * Setting the var to true will reset the lastActivityTime.
	 *
	 * @param suspended true to remove the timeout check.
	 */
	public void setSuspended(boolean suspended)
	{
		this.suspended = suspended;
		if(suspended)
		{
			// Resetting on suspend means that after resuming, the ttl counts from the moment of
			// suspension, not from the earlier activity.
			lastActivityTime = System.currentTimeMillis();
		}
	}

	/**
	 * Main method. <br>
	 * Monitors the lastActivityTime of the connection and
	 * disconnects if the ttl is reached.
	 */
	@Override
	public void run()
	{
		long currentTime;
		MessageQueue queue = connection.getQueue();

		while(connection.isConnected())
		{
			// This is elapsed milliseconds, not a clock time: lastActivityTime 1000 and now 31000
			// give 30000.
			currentTime = System.currentTimeMillis() - lastActivityTime;

			// The comparison is strict, so an elapsed time equal to the ttl does not yet
			// disconnect.
			if(!suspended && currentTime > connection.getTtl())
			{
				connection.disconnect();
			}

			// At most one queue entry is processed per check interval, and only while the
			// connection reports busy.
			if(connection.isBusy() && !queue.isEmpty())
			{
				try
				{
					// take queue entry and process it
					QueueEntry qi = queue.take();
					connection.processEntry(qi);
				}
				catch(InterruptedException exc)
				{
					connection.getLogger().error(exc, exc);
				}
			}

			// wait before the next check while still connected
			if(connection.isConnected())
			{
				// The sleep is skipped after a disconnect, so the loop ends without waiting
				// another interval.
				try
				{
					sleep(checkInterval);
				}
				catch (InterruptedException e)
				{
					// ignore
				}
			}

			if(connection.getLogger().debugIsEnabled())
			{
				connection.getLogger().debug("Check connection timeout. (" + currentTime + ">" + connection.getTtl()+ ")");
			}
		}

		if(connection.getLogger().debugIsEnabled())
		{
			connection.getLogger().debug("Timeout runner end.");
		}
	}
}
