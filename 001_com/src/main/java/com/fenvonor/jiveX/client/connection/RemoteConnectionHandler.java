/*
 * Sends a request message to one server over a login connection and passes each reply to a
 * MessageCallback until the callback is done, an EndMessage arrives, or the thread is interrupted.
 * send opens the connection on demand through connect and createConnection, taking login data from
 * the SessionInfo singleton. It then hands the request to processEntry, unless the handler is
 * busy, in which case the entry goes to the queue exposed by getQueue. Failures go to handleError,
 * which drops the connection and records the time so that connect refuses new attempts for
 * timeoutMs. A keep-alive thread starts on connect, is suspended while a request runs, and is
 * interrupted by close.
 */
package com.fenvonor.jiveX.client.connection;

import com.fenvonor.jiveX.client.callback.MessageCallback;
import com.fenvonor.jiveX.client.session.SessionInfo;
import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.ErrorMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.tools.net.LoginException;
import com.fenvonor.jiveX.tools.net.RemoteTCPConnection;
import com.fenvonor.jiveX.tools.net.ServerLoginConnection;
import com.fenvonor.jiveX.tools.net.UuidRegistry;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

/**
 * connection to remote enabling message based communication
 * 
 */
public class RemoteConnectionHandler implements ConnectionHandler {

	/**
	 * System property read by getTtl on every call and parsed as an integer number of
	 * milliseconds.
	 */
	public static final String REQUEST_TTL_PROPERTY = "jx.client.requestConnectionTTL";

	/**
	 * Used by getTtl when the property is absent or not a valid integer.
	 */
	public static final int DEFAULT_TTL_MS = 30000;

	private final static String LOGGER_NAME = "RemoteConnectionHandler";

	/**
	 * Static, so all instances share it; each constructor call replaces it with a logger named
	 * after that instance's server.
	 */
	private static Logger logger = LoggerFactory.getInstance(LOGGER_NAME);

	private final String serverName;

	private final int port;

	/**
	 * Used as the timeout for new connections and for opening them, and as the window in which
	 * connect refuses to retry after a failure.
	 */
	private int timeoutMs;

	private final RequestQueue queue;

	private ServerLoginConnection tcpConnection;

	private final VisusVersionString version;

	private final UuidRegistry connectionListener;

	private boolean busy;

	/**
	 * Epoch milliseconds of the last real failure; the retry-refusal exception from connect does
	 * not update it.
	 */
	private long lastFailureTime;

	/**
	 * Set by handleError and cleared by processEntry once it finds an open connection; connect
	 * checks it together with lastFailureTime.
	 */
	private boolean lastFailed;

	private ConnectionTimeoutRunner keepAliveThread;

	/**
	 * constructor
	 * 
	 * @param serverName
	 *            server name
	 * @param port
	 *            port
	 * @param loginName
	 *            login name
	 * @param version
	 *            version
	 * @param connectionListener
	 *            listening to connection events
	 */
	public RemoteConnectionHandler(final String serverName, final int port, final String loginName,
			final VisusVersionString version, final UuidRegistry connectionListener) {

		this.timeoutMs = 5000;
		this.keepAliveThread = null;
		this.queue = new RequestQueue();
		this.tcpConnection = null;

		String remoteConnectionName = LOGGER_NAME + "." + serverName;
		if (logger.infoIsEnabled()) {
			logger.info("Switching logger to " + remoteConnectionName);
		}
		logger = LoggerFactory.getInstance(remoteConnectionName);

		this.connectionListener = connectionListener;
		this.serverName = serverName;
		this.port = port;
		this.version = version;
	}

	/**
	 * creates connection
	 * 
	 * @return server login connection
	 * @throws UnknownHostException
	 */
	protected ServerLoginConnection createConnection() throws UnknownHostException {
		// connect calls this for each attempt, so a timeout changed with setTimeout only affects
		// connections created afterwards.
		return new ServerLoginConnection(this.serverName, this.port, this.timeoutMs, false,
				RemoteTCPConnection.JIVEX_SERVER, this.version, this.connectionListener);
	}

	/**
	 * setter for timeout
	 * 
	 * @param timeoutMs
	 *            timeout in ms
	 */
	public void setTimeout(int timeoutMs) {
		this.timeoutMs = timeoutMs;
	}

	/**
	 * getter for timeout
	 * 
	 * @return timeout in ms
	 */
	public int getTimeout() {
		return this.timeoutMs;
	}

	/**
	 * closes connection
	 */
	public void close() {
		// Unlike disconnect, this closes without first sending an EndMessage, and it also stops
		// the keep-alive thread so the next connect starts a new one.
		if (this.tcpConnection != null) {

			if (this.tcpConnection.isConnectionOpen()) {
				this.tcpConnection.connectionClose();
			}
			this.tcpConnection = null;
		}

		if (this.keepAliveThread != null) {
			this.keepAliveThread.interrupt();
			this.keepAliveThread = null;
		}
	}

	/**
	 * connects
	 * 
	 * @throws java.net.ConnectException
	 * @throws java.net.UnknownHostException
	 * @throws com.fenvonor.jiveX.tools.net.LoginException
	 */
	private void connect() throws ConnectException, UnknownHostException, LoginException {

		// Limits reconnects: with timeoutMs 5000 and a failure at time 0, a call at 3000 ms throws
		// here; a call at 5000 ms or later tries again.
		if ((this.lastFailed == true) && (System.currentTimeMillis() - this.lastFailureTime < this.timeoutMs)) {
			// handleError searches for the phrase Last ConnectionException in this text; timeoutMs
			// / 1000 is integer division, so 1500 ms is shown as 1s.
			throw new ConnectException(
					"Last ConnectionException less than " + this.timeoutMs / 1000 + "s ago.");
		}

		this.tcpConnection = createConnection();
		if (logger.infoIsEnabled()) {
			logger.info("Opened connection to server '" + this.serverName);
		}

		this.tcpConnection.setLoginName(SessionInfo.getInstance().getContent());
		this.tcpConnection.setLoginPassword(SessionInfo.getInstance().getLoginPassword());
		this.tcpConnection.setAuthUserName(SessionInfo.getInstance().getAuthUserName());
		this.tcpConnection.setRequestProfile(false);
		this.tcpConnection.setForceUserCheck(true);
		// If this throws, the error path in send calls handleError, and its disconnect clears
		// tcpConnection again.
		this.tcpConnection.connectionOpen(this.timeoutMs);

		// A new keep-alive thread starts only when none exists or the previous one has ended.
		if ((this.keepAliveThread == null) || !this.keepAliveThread.isAlive()) {
			this.keepAliveThread = new ConnectionTimeoutRunner(500, this);
			this.keepAliveThread.start();
		}
	}

	/**
	 * sends message to server and waits for the response
	 * 
	 * @param message
	 *            message to be send
	 * @param callback
	 *            callback to be executed during processing
	 */
	public void send(JiveMessage message, MessageCallback callback) {

		try {

			// While busy, the entry is only queued for whatever drains getQueue; the checks below
			// skip processing it here.
			if (this.isBusy()) {
				this.queue.add(new QueueEntry(callback, message));
			}

			if ((this.tcpConnection != null) && this.tcpConnection.isConnectionOpen()) {
				if (!this.isBusy()) {
					this.processEntry(new QueueEntry(callback, message));
				}

			} else {
				this.connect();
				if (!this.isBusy()) {
					this.processEntry(new QueueEntry(callback, message));
				}

			}
		} catch (Exception error) {

			logger.error(error, error);
			this.handleError(error);
			try {
				// On this path the caller learns of the failure through an ErrorMessage carrying
				// the exception text; an exception thrown by the callback itself is only logged.
				callback.onMessage(new ErrorMessage(error.getMessage()));
			} catch (Exception error2) {

				logger.error(error2, error2);
			}
		}

	}

	@Override
	public void processEntry(QueueEntry entry) {
		try {

			JiveMessage request = entry.message;
			MessageCallback callback = entry.callback;
			ServerLoginConnection connection = this.tcpConnection;

			// Needs an open connection and a started keep-alive thread; otherwise the entry is
			// only logged, and the callback receives nothing.
			if ((connection != null) && (connection.isConnectionOpen()) && (keepAliveThread != null)) {
				// The finally block resumes the keep-alive thread on every exit path.
				this.keepAliveThread.setSuspended(true);
				this.lastFailed = false;

				if (logger.infoIsEnabled()) {
					logger.info("Send Message " + request);
				}

				connection.sendMessage(request);

				boolean receiveEnd = false;

				do {
					JiveMessage recvMessage = connection.getMessage();
					if (logger.infoIsEnabled()) {
						logger.info("Received message=" + recvMessage);
					}
					boolean isEndMessage = recvMessage instanceof EndMessage;
					boolean isErrorMessage = recvMessage instanceof ErrorMessage;

					if (logger.debugIsEnabled()) {
						logger.debug("Before callback");
					}

					// Every reply, including an EndMessage or ErrorMessage, reaches the callback
					// before the loop decides whether to stop.
					callback.onMessage(recvMessage);

					if (logger.debugIsEnabled()) {
						logger.debug("After callback");
					}

					// An error reply becomes an exception after the callback has seen it, so the
					// catch below drops the connection through handleError.
					if (isErrorMessage) {
						throw new Exception(((ErrorMessage) recvMessage).getReason());
					}

					if (callback.isDone() || isErrorMessage || isEndMessage
							|| Thread.currentThread().isInterrupted()) {
						receiveEnd = true;
					}

					if (logger.debugIsEnabled()) {
						logger.debug("receiveEnd=" + receiveEnd + ",isErrorMessage=" + isErrorMessage + ",isEndMessage="
								+ isEndMessage);
					}
				} while (!receiveEnd);

				if (logger.infoIsEnabled()) {
					logger.info("-----------------------------------------------");
				}
			}

			else {
				logger.error("Can not process Queue Entry: Connection is not available.");
			}

		} catch (Error error) {
			this.handleError(error);
			throw error;
		} catch (Exception error) {
			this.handleError(error);
		} finally {
			if (keepAliveThread != null) {
				this.keepAliveThread.setSuspended(false);
			}

		}

	}

	/**
	 * sets status to busy
	 * 
	 * @param b
	 */
	public void setBusy(boolean b) {
		this.busy = b;
	}

	@Override
	public boolean isBusy() {
		return this.busy;
	}

	/**
	 * shutting down connection to server and setting last error time
	 * 
	 * @param error
	 */
	private void handleError(Throwable error) {
		this.disconnect();
		// Failures raised by connect's own retry refusal leave lastFailureTime unchanged;
		// otherwise repeated attempts would keep extending the refusal window.
		if (error.toString().indexOf("Last ConnectionException") == -1) {
			this.lastFailureTime = System.currentTimeMillis();
		}
		// Only the first failure of a streak is logged here; later ones stay silent until
		// processEntry clears lastFailed.
		if (!this.lastFailed) {
			logger.error("Error occured", error);
		}
		this.lastFailed = true;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public long getTtl() {
		// With the property set to 10000 this returns 10000; without it, 30000.
		return Integer.getInteger(REQUEST_TTL_PROPERTY, DEFAULT_TTL_MS);
	}

	@Override
	public MessageQueue getQueue() {
		return queue;
	}

	@Override
	public boolean isConnected() {
		// True whenever a connection object is held, even one that is not open; send and
		// processEntry check isConnectionOpen separately.
		return this.tcpConnection != null;
	}

	@Override
	public void disconnect() {

		// If sending the EndMessage fails, the error is logged and the connection is still closed.
		if ((this.tcpConnection != null) && this.tcpConnection.isConnectionOpen()) {
			try {
				this.tcpConnection.sendMessage(new EndMessage());
			} catch (IOException ioe) {
				logger.error("Could not send EndMessage.", ioe);
			}
			this.tcpConnection.connectionClose();
		}
		// Cleared even when the connection was already closed, so the next send reconnects.
		this.tcpConnection = null;
		if (logger.infoIsEnabled()) {
			logger.info("Closed connection to server.");
		}

	}

}
