/*
 * Keeps a pool of JavaMail SMTP transports, grouped by a string key built from the config's host,
 * port and login values. getConnection calls acquireConnection up to pool size + 1 times, sleeping
 * 1 s after each null result. takeFreeSlot reserves a free slot or adds a new one, up to the
 * batch-size limit, and releaseConnection frees it again. A lazily started cleaner thread closes
 * free slots idle for over 10 s and closes everything when it stops. The slot lists in
 * connectionsByKey are shared state, and every read or change of them goes through the
 * single-permit connectionLock.
 */
package com.fenvonor.mail.io;

import com.fenvonor.mail.io.ssl.MailSSLSocketFactory;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.net.NoRouteToHostException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;

import javax.mail.AuthenticationFailedException;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Transport;

/**
 * SMTP connection pool.
 * 
 */
public class SmtpConnectionPool
{

	/**
	 * A free slot whose lastUsedTime is older than this many milliseconds is closed and removed by
	 * the cleaner.
	 */
	private static final int DEFAULT_IDLE_EXPIRY_MS = 10000;

	/**
	 * Used only when the config gives 1 or less and no system property is set; 180000 ms is 3
	 * minutes.
	 */
	public static final int DEFAULT_CONNECT_TIMEOUT_MS = 180000;

	/**
	 * Same fallback rule as the connect timeout; 1800000 ms is 30 minutes.
	 */
	public static final int DEFAULT_IO_TIMEOUT_MS = 1800000;

	private static SmtpConnectionPool instance;

	/**
	 * The lists are plain ArrayLists, so they are read and changed only under connectionLock; the
	 * map itself is concurrent, so the cleaner can copy its keys without the lock.
	 */
	private final Map<String, List<PooledConnection>> connectionsByKey;

	private final Logger logger;

	/**
	 * A fair semaphore used as a non-reentrant mutex, so no code holding it may call a method that
	 * acquires it.
	 */
	private final Semaphore connectionLock;

	class PooledConnection
	{
		public long lastUsedTime = 0;

		/**
		 * Counts hand-outs since the last connect; it goes back to 0 on close or reconnect.
		 */
		public int useCount = 0;

		public Transport transport;

		/**
		 * The cleaner evicts only slots where this is false.
		 */
		public boolean inUse = false;
	}

	private static class CleanerThread extends Thread
	{
		/**
		 * Volatile because shutdown sets it from another thread.
		 */
		public volatile boolean stopped;

		private SmtpConnectionPool pool;

		public CleanerThread(SmtpConnectionPool pool)
		{
			super("SMTP connection pool");
			this.pool = pool;
		}

		@Override
		public void run()
		{
			while (!this.stopped)
			{
				try
				{
					// The loop wakes every 1000 ms; an interrupt from shutdown ends the sleep
					// early so the stopped check runs.
					Thread.sleep(100*10);
				}
				catch (InterruptedException e)
				{
				}

				if (!this.stopped)
				{
					if (!this.pool.connectionsByKey.isEmpty())
					{
						try
						{
							evictIdle();
						}
						catch (InterruptedException ex)
						{
						}
					}
				}
			}

			// Runs once the loop has ended, so the pool is emptied when the thread exits.
			closeAll();
		}

		private void evictIdle() throws InterruptedException
		{
			// Example: at time 50000 the cutoff is 40000, so a free slot last used at 39999 is
			// evicted and one used at 40000 stays.
			long expiry = System.currentTimeMillis() - DEFAULT_IDLE_EXPIRY_MS;
			for (Object key : this.pool.connectionsByKey.keySet().toArray())
			{
				List list = (List) this.pool.connectionsByKey.get(key);
				if (list != null)
				{
					Object[] connectionsArray;
					this.pool.connectionLock.acquire();
					try
					{
						// The snapshot is taken under the lock, and each slot is checked again
						// under the lock in evictIfIdle, so a slot taken in between is skipped.
						connectionsArray = list.toArray();
					}
					finally
					{
						this.pool.connectionLock.release();
					}
					for (int i = 0; i < connectionsArray.length; i++)
					{
						PooledConnection conn = (PooledConnection) connectionsArray[i];
						evictIfIdle(key, conn, expiry);
					}
				}
			}
		}

		private void evictIfIdle(Object key, PooledConnection connection, long expired) throws InterruptedException
		{
			this.pool.connectionLock.acquire();
			try
			{
				if (!connection.inUse && connection.lastUsedTime < expired)
				{
					this.pool.closeConnection(connection);
					List connections = (List) this.pool.connectionsByKey.get(key);
					if (connections == null) {
						return;
					}
					connections.remove(connection);

					// Removing an empty list makes takeFreeSlot create a fresh one for that key.
					if (connections.isEmpty()) {
						this.pool.connectionsByKey.remove(key);
					}
				}
			}
			finally
			{
				this.pool.connectionLock.release();
			}
		}

		/**
		 * The map is emptied under the lock and the transports are closed after it is released.
		 * The lock is acquired uninterruptibly because shutdown interrupts this thread.
		 */
		private void closeAll()
		{
			Object[] arrayOfConnections = null;
			this.pool.connectionLock.acquireUninterruptibly();
			try
			{
				arrayOfConnections = this.pool.connectionsByKey.values().toArray();
				this.pool.connectionsByKey.clear();
			}
			finally
			{
				this.pool.connectionLock.release();
			}
			for (int i = 0; i < arrayOfConnections.length; i++)
			{
				List listOfConnections = (List) arrayOfConnections[i];
				for (Iterator localIterator2 = listOfConnections.iterator(); localIterator2.hasNext();)
				{
					PooledConnection connection = (PooledConnection) localIterator2.next();
					this.pool.closeConnection(connection);
				}
			}
		}
	}

	private CleanerThread cleanerThread = null;

	/**
	 * When true, getConnection throws and takeFreeSlot starts no new cleaner.
	 */
	private volatile boolean terminated = false;

	/**
	 * Hidden.
	 */
	protected SmtpConnectionPool()
	{
		this.connectionsByKey = new ConcurrentHashMap();
		this.connectionLock = new Semaphore(1, true);
		this.logger = LoggerFactory.getInstance("jx.mail.SMTPConnectionPool");
	}

	/**
	 * Returns the singleton instance of this class.
	 */
	public synchronized static SmtpConnectionPool getInstance()
	{
		if (instance == null)
		{
			instance = new SmtpConnectionPool();
		}
		return instance;
	}

	/**
	 * Shuts down the pool and shuts down all pooled connections.
	 */
	public void shutdown()
	{
		this.connectionLock.acquireUninterruptibly();
		try
		{
			// Set under the lock, so takeFreeSlot, which checks it under the same lock, cannot
			// start a cleaner after this point.
			this.terminated = true;
			if (this.cleanerThread != null)
			{
				this.cleanerThread.stopped = true;
				if (this.cleanerThread.isAlive())
				{
					// The cleaner then leaves its loop and closes all pooled connections on its
					// own thread, after this call returns.
					this.cleanerThread.interrupt();
					this.cleanerThread = null;
				}
			}
		}
		finally
		{
			this.connectionLock.release();
		}
	}

	/**
	 * Resumes the connection pool if it was shut down by 
	 * {@link #shutdown()}.
	 * 
	 * @deprecated should not be used.
	 */
	@Deprecated
	public static void resume()
	{
		if (instance != null)
		{
			// Only the flag is cleared; the next successful takeFreeSlot starts a new cleaner.
			instance.terminated = false;
		}
	}

	/**
	 * Gets a new connection to the mailserver.
	 * 
	 * @param config the mail configuration
	 * @return the transport
	 * @throws MessagingException if an error occurs
	 */
	public final Transport getConnection(MailConfig config) throws NoSuchProviderException, MessagingException
	{
		/**
		 * Use pool size + 1 as maximum number of attempts.
		 */
		int poolSize = config.getPoolSize();
		// A negative size counts as 0, so at least one attempt is made; a pool size of 2 gives 3
		// attempts.
		if (poolSize < 0)
		{
			poolSize = 0;
		}
		++poolSize;

		for (int i = 0; i < poolSize; i++)
		{
			if (this.terminated)
			{
				throw new MessagingException("The SMTP connection pool has been terminated!");
			}

			try
			{
				Transport transport = acquireConnection(config);
				if (transport != null)
				{
					return transport;
				}

			}
			catch (MessagingException ex)
			{

				// An authentication, unknown-host or no-route cause is rethrown unchanged and any
				// other failure is wrapped; either way the loop ends, because only null results
				// are retried.
				if ((ex.getCause() instanceof AuthenticationException)) {
					throw ex;
				}

				if ((ex.getCause() instanceof UnknownHostException)) {
					throw ex;
				}
				if ((ex.getCause() instanceof NoRouteToHostException)) {
					throw ex;
				}

				/**
				 * Wrap any other failure
				 */
				throw new MessagingException("Failed to open a connection! " + ex.getMessage(), ex);
			}
		
			try
			{
				Thread.sleep(1000);
			}
			catch (InterruptedException localInterruptedException2)
			{
			}
		}
		// Reached when every attempt returned null; with 3 attempts that is about 3 s of sleeping.
		throw new MessagingException("Failed to get a free connection from the SMTP connection pool!");
	}

	/**
	 * Release a previously acquired connection so that is can used by other
	 * clients.
	 * 
	 * @param transport the transport to release
	 */
	public void releaseConnection(Transport transport)
	{
		if (transport == null) {
			return;
		}

		this.connectionLock.acquireUninterruptibly();
		try
		{
			//
			// find the Connection
			//
			for (Iterator localIterator1 = this.connectionsByKey.values().iterator(); localIterator1.hasNext();)
			{
				List connections = (List) localIterator1.next();
				for (Iterator localIterator2 = connections.iterator(); localIterator2.hasNext();)
				{
					PooledConnection conn = (PooledConnection) localIterator2.next();
					// A match is by identity; a transport not found in any list, for example after
					// the pool was emptied, is ignored.
					if (conn.transport == transport)
					{
						/**
						 * free the transport
						 */
						conn.inUse = false;
						// Restarts the idle clock for the cleaner.
						conn.lastUsedTime = System.currentTimeMillis();
						return;
					}
				}
			}
		}
		finally
		{
			this.connectionLock.release();
		}
	}

	/**
	 * Returns an active connection. If the pool has no free connection, or the
	 * maximum number of connections has been reached, <code>null</code>
	 * will be returned.
	 * 
	 * @param config the mail configuration
	 * @return the transport
	 */
	private Transport acquireConnection(MailConfig config) throws MessagingException
	{
		int maxUsage = config.getMaxRecipients();
		// A value below 1 means takeFreeSlot allows any number of slots for the key.
		int maxConnections = config.getBatchSize();

		PooledConnection connection;

		int MaxAttachmentSize;
		try
		{
			// From here on the slot is marked inUse, and the catch below clears that flag on
			// failure.
			connection = takeFreeSlot(buildPoolKey(config), maxConnections);
		}
		catch (InterruptedException ex)
		{
			return null;
		}

		if (connection == null)
		{
			if (this.logger.infoIsEnabled())
			{
				this.logger.info("No free Connection available! Concurrent connections count: " + maxConnections);
			}

			return null;
		}

		try
		{
			// Example: with maxUsage 5, the sixth acquire closes the transport, then reconnects
			// below, and useCount ends at 1.
			if (connection.useCount >= maxUsage)
			{
				closeConnection(connection);

				MaxAttachmentSize = config.getMaxAttachmentSize();
				if (MaxAttachmentSize > 0)
				{
					this.logger.debug("Sleep after connection closed.");

					try
					{
						// When getMaxAttachmentSize is positive, the call pauses that many ms; the
						// slot stays inUse, so the cleaner leaves it alone meanwhile.
						connection.lastUsedTime = (System.currentTimeMillis() + MaxAttachmentSize);
						Thread.sleep(MaxAttachmentSize);
					}
					catch (InterruptedException ex) {}
				}
			}

			// This covers new slots, slots closed above, and transports whose connection has
			// dropped.
			if ((connection.transport == null) || (!connection.transport.isConnected()))
			{
				connection.transport = createConnection(config);
				connection.lastUsedTime = System.currentTimeMillis();
				connection.useCount = 0;
			}

			connection.useCount += 1;
		}
		catch (Exception e)
		{
			// Frees the slot so a failed connect does not hold it forever.
			connection.inUse = false;
			throw e;
		}

		return connection.transport;
	}

	/**
	 * Joins the host, port and display-name values with ';'; a null part is appended as "null".
	 */
	private String buildPoolKey(MailConfig config)
	{

		StringBuilder key = new StringBuilder();

		key.append(config.getFromAddress());
		key.append(";");
		key.append(config.getRetryCount());
		key.append(";");
		key.append(config.getDisplayName());

		return key.toString();
	}

	/**
	 * Each call uses a copy of the system properties, so settings here do not change them, and
	 * connects at once; the pool does not track the returned transport.
	 */
	public Transport createConnection(MailConfig config) throws NoSuchProviderException, MessagingException
	{
		Properties props = (Properties) System.getProperties().clone();
		String host = config.getFromAddress();

		int port = config.getRetryCount();

		// The protocol also forms the names of the auth, host and port properties below.
		String protocol = (config.isDebug()) ? "smtps" : "smtp";

		if (config.getConnectionTimeout() > 1)
		{
			props.setProperty("mail.smtp.connectiontimeout", Integer.toString(config.getConnectionTimeout()));
			props.setProperty("mail.smtps.connectiontimeout", Integer.toString(config.getConnectionTimeout()));
		}
		else if (!props.containsKey("mail.smtp.connectiontimeout"))
		{
			props.setProperty("mail.smtp.connectiontimeout", Integer.toString(DEFAULT_CONNECT_TIMEOUT_MS));
			props.setProperty("mail.smtps.connectiontimeout", Integer.toString(DEFAULT_CONNECT_TIMEOUT_MS));
		}

		if (config.getTimeout() > 1)
		{
			props.setProperty("mail.smtp.timeout", Integer.toString(config.getTimeout()));
			props.setProperty("mail.smtps.timeout", Integer.toString(config.getTimeout()));
		}
		else if (!props.containsKey("mail.smtp.timeout"))
		{
			props.setProperty("mail.smtp.timeout", Integer.toString(DEFAULT_IO_TIMEOUT_MS));
			props.setProperty("mail.smtps.timeout", Integer.toString(DEFAULT_IO_TIMEOUT_MS));
		}

		// Both protocols get this SSL socket factory.
		props.setProperty("mail.smtps.ssl.socketFactory.class", MailSSLSocketFactory.class.getName());
		props.setProperty("mail.smtp.ssl.socketFactory.class", MailSSLSocketFactory.class.getName());

		if (config.isStartTls())
		{
			props.setProperty("mail.smtp.starttls.enable", "true");
			props.setProperty("mail.smtp.starttls.required", "true");
		}

		String username = null;
		String password = null;

		if (config.isAuthRequired())
		{
			props.setProperty("mail." + protocol + ".auth", "true");
			// When a display name is set, it and getMailAddress are used as the credentials;
			// otherwise the username and password are.
			if (config.getDisplayName() != null)
			{
				username = config.getDisplayName();
				password = config.getMailAddress();
			}
			else
			{
				username = config.getUsername();
				password = config.getPassword();
			}
		}
		else
		{
			props.setProperty("mail." + protocol + ".auth", "false");
		}

		props.setProperty("mail." + protocol + ".host", host);

		// A negative port leaves the property unset, and the same value passed to connect means
		// the default port.
		if (port > -1)
		{
			props.setProperty("mail." + protocol + ".port", Integer.toString(port));
		}

		Session session = Session.getInstance(props);

		if (config.isTrustAll())
		{
			MailStoreHelper.closeStore(config);
		}

		Transport transport = session.getTransport(protocol);

		try
		{
			transport.connect(host, port, username, password);
			return transport;
		}
		catch (AuthenticationFailedException ex)
		{
			// Wrapping with AuthenticationException as the cause makes getConnection rethrow it
			// without retrying.
			throw new MessagingException("Connection to the server failed!", new AuthenticationException());
		}
	}

	/**
	 * Returns the first free slot, else adds a new one while the list holds fewer than
	 * maxConnections entries, else null. With a maximum of 2 and both slots in use, the result is
	 * null.
	 */
	private PooledConnection takeFreeSlot(String key, int maxConnections) throws InterruptedException
	{
		PooledConnection connection = null;

		this.connectionLock.acquire();
		try
		{
			List connections = (List) this.connectionsByKey.get(key);
			if (connections == null)
			{
				connections = new ArrayList(Math.max(maxConnections, 0));
				this.connectionsByKey.put(key, connections);
			}
			for (Iterator i = connections.iterator(); i.hasNext();)
			{
				PooledConnection test = (PooledConnection) i.next();
				if (!test.inUse)
				{
					connection = test;
					break;
				}
			}

			if ((connection == null) && ((maxConnections < 1) || (connections.size() < maxConnections)))
			{
				connection = new PooledConnection();
				connections.add(connection);
			}

			if (connection != null)
			{
				// Setting inUse and a fresh time under the lock keeps the cleaner from closing the
				// slot before the caller connects.
				connection.lastUsedTime = System.currentTimeMillis();
				connection.inUse = true;

				// The cleaner starts lazily on the first take and is restarted if it has exited,
				// unless the pool has been shut down.
				if (!this.terminated && ((this.cleanerThread == null) || (!this.cleanerThread.isAlive())))
				{
					this.cleanerThread = new CleanerThread(this);
					this.cleanerThread.start();
				}
			}
		}
		finally
		{
			this.connectionLock.release();
		}
		return connection;
	}

	private void closeConnection(PooledConnection connection)
	{
		if (connection == null) {
			return;
		}

		// Close errors are logged and ignored, so the slot is reset either way.
		if ((connection.transport != null) && (connection.transport.isConnected()))
		{
			try
			{
				connection.transport.close();
			}
			catch (Exception ex)
			{
				this.logger.warn("Faild to close SMTP connection to the Mailserver.", ex);
			}

		}

		// A null transport makes the next acquire reconnect; inUse is left unchanged.
		connection.transport = null;
		connection.useCount = 0;
	}
}
