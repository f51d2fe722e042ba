/*
 * Owns one TCP socket to a host and port, with buffered data streams through which
 * TCPMessageSendUtils writes and reads JiveMessage objects. The constructor resolves the host to
 * an address string, and connectionOpen must succeed before sendMessage has a stream to write to.
 * connectionClose releases the streams and the socket, notifies the registered LoginCredentials
 * listeners and clears the open flag, and connectionOpen calls it on any failure. Opening,
 * closing, sending and reading are synchronized on the instance. A read blocked for up to the
 * socket timeout therefore holds the monitor, and a send waits for it.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.message.ImageResponseMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.TCPMessageSendUtils;
import com.fenvonor.net.SocketConnector;
import com.fenvonor.tools.bytes.Duration;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.net.Localhost;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class RemoteTCPConnection {

	/**
	 * Used as the buffer size for both the input and the output stream.
	 */
	private static final int DEFAULT_BUFFER_SIZE = 8192;

	// ======================================================
	// class variables
	// ======================================================
	protected static final Logger logger = LoggerFactory.getInstance("jx.tools.net.TCPConnection");

	/**
	 * Default connection name for the four-argument constructor.
	 */
	public static String JIVEX_SERVER = "JiveX-Server";
	public static String JIVEX_LOCAL = "localWorklist";
	private Socket socket;
	private int port;
	private String host;
	private DataInputStream in;
	private DataOutputStream out;
	/**
	 * Connect timeout used by the no-argument connectionOpen.
	 */
	private int connectTimeout = 5000;
	/**
	 * Read timeout applied to the socket in milliseconds; the constructor overwrites this default.
	 */
	private int socketTimeout = 5000;
	/**
	 * True only between a successful connectionOpen_ and the next connectionClose.
	 */
	private boolean connectionOpen = false;
	private String connectionName;
	/**
	 * Listeners notified on open and close; addConnectionListener keeps out duplicates.
	 */
	private final List<LoginCredentials> listenerList = new ArrayList<LoginCredentials>();
	private VisusVersionString clientVersion;

	// ======================================================
	// constructors
	// ======================================================
	public RemoteTCPConnection(final String _host, final int _port, final int _timeout, final VisusVersionString _clientVersion)
			throws UnknownHostException {
		this(_host, _port, _timeout, JIVEX_SERVER, _clientVersion);
	}

	public RemoteTCPConnection(final String _host, final int _port, final int _timeout, String connName, final VisusVersionString _clientVersion)
			throws UnknownHostException {
		host = _host;
		port = _port;
		// setHost below replaces this raw value with a resolved address, and it may throw
		// UnknownHostException.
		socketTimeout = _timeout;
		this.connectionName = connName;
		this.clientVersion = _clientVersion;
		setHost(_host);
	}

	// ======================================================
	// instance methods
	// ======================================================
	public final String getHost() {
		return host;
	}

	public final int getPort() {
		return port;
	}

	/**
	 * A null or blank name becomes the local host IP. Any other name goes through
	 * InetAddress.getByName and is stored as a numeric address string, so later calls use the
	 * address rather than the name.
	 */
	public void setHost(final String __host) throws UnknownHostException {
		final String _host;

		if (isUndefined(__host)) {
			_host = Localhost.getLocalHostIP();
		} else {
			final InetAddress address = InetAddress.getByName(__host);
			_host = address.getHostAddress();
		}
		host = _host;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public final void setConnectTimeout(final int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public synchronized void connectionOpen() throws LoginException {
		connectionOpen(getConnectTimeout());
	}

	/**
	 * Every failure, I/O or otherwise, first closes the connection so that a half-built socket or
	 * stream is released, and is then rethrown as LoginException. Listeners hear of an open only
	 * after it succeeds.
	 */
	public synchronized void connectionOpen(final int _connectTimeout) throws LoginException {
		try {
			final boolean opened = connectionOpen_(_connectTimeout);
			if (opened) {
				fireConnectionOpened();
			}
		} catch (final IOException e) {
			connectionClose();
			throw new LoginException(e.getMessage(), e);
		} catch (final Exception e) {
			connectionClose();
			throw new LoginException(e.getMessage(), e);
		}
	}

	protected synchronized boolean connectionOpen_(final int _connectTimeout) throws Exception {
		// A blank host is normalized to null before connecting.
		if ((host == null) || "".equals(host.trim())) {
			host = null;
		}
		final String hostInfo = getHostInfo();
		if (logger.debugIsEnabled()) {
			logger.debug("Connecting to host:" + hostInfo);
		}
		socket = SocketConnector.connect(host, port, _connectTimeout);
		// The read timeout is set before the streams are built, so every read through them honours
		// it.
		socket.setSoTimeout(socketTimeout);
		socket.setReuseAddress(true);
		if (logger.debugIsEnabled()) {
			logger.debug("Connected to host:" + hostInfo);
		}
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), DEFAULT_BUFFER_SIZE));
		out.flush();
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), DEFAULT_BUFFER_SIZE));
		// The flag is set only after both streams exist, so an exception earlier in the method
		// leaves it false.
		connectionOpen = true;
		return connectionOpen;
	}

	public final String getHostInfo() {
		return host + ":" + port;
	}

	public synchronized void sendMessage(final JiveMessage message) throws IOException {
		if (logger.debugIsEnabled()) {
			logger.debug("JiveTCPConnection.sendMessage(): " + message);
		}
		// When the connection was never opened or is already closed, out is null and the message
		// is dropped with only a debug note.
		if (out != null) {
			TCPMessageSendUtils.sendMessage(message, out);
		} else {
			if (logger.debugIsEnabled()) {
				logger.debug("Unable to send message. Stream already closed.");
			}
		}
	}

	/**
	 * I/O errors reach the caller, but any other exception is logged and null is returned, so
	 * callers must handle null.
	 */
	public synchronized JiveMessage getMessage() throws IOException {
		try {
			return getMessage_();
		} catch (final IOException e) {
			throw e;
		} catch (final Exception e) {
			logger.error("getMessage failed to create Object:" + e.getMessage(), e);
		}
		return null;
	}

	protected synchronized JiveMessage getMessage_() throws Exception {
		final JiveMessage readObj;
		if (!logger.debugIsEnabled()) {
			readObj = TCPMessageSendUtils.getMessage(in);
		} else {
			logger.debug("JiveTCPConnection.getJiveMessage(): ");
			// With debug on, the time spent reading is measured in milliseconds and logged.
			final long start = System.currentTimeMillis();
			readObj = TCPMessageSendUtils.getMessage(in);
			final long end = System.currentTimeMillis();
			logger.debug("JiveTCPConnection.getJiveMessage(): " + readObj + ", Time: " + (end - start));
		}
		if (readObj instanceof ImageResponseMessage) {
			// if this is an image response from the server, the connection name has to be set here.
			((ImageResponseMessage) readObj).setConnectionName(connectionName);
		}
		return readObj;
	}
	
	/**
	 * Each resource is set to null after it is closed, so a repeated call skips it. Listeners are
	 * notified even when nothing was open, and the flag is cleared last.
	 */
	public synchronized void connectionClose() {
		if (logger.debugIsEnabled()) {
			logger.debug("Closing connection to " + connectionName);
		}
		if (in != null) {
			Closeables.close(in);
			in = null;
		}
		if (out != null) {
			Closeables.close(out);
			out = null;
		}
		if (socket != null) {
			try {
				socket.close();
			} catch (final IOException ioe) {
				logger.info("Failed to close socket of connection to " + connectionName, ioe);
			}
			socket = null;
		}
		fireConnectionClosed();
		connectionOpen = false;
	}

	public final String getName() {
		return connectionName;
	}

	public final void setName(String name) {
		this.connectionName = name;
	}

	private boolean isUndefined(final String _host) {
		return (_host == null) || (_host.trim().length() == 0);
	}

	public boolean isConnectionOpen() {
		return connectionOpen;
	}

	public final int getTimeOutMs() {
		return socketTimeout;
	}

	/**
	 * Stores the value and, if a socket is open, applies it at once; a failure to apply it is only
	 * logged.
	 */
	public final void setTimeOutMs(final int timeout) {
		this.socketTimeout = timeout;
		if (connectionOpen && (socket != null)) {
			try {
				socket.setSoTimeout(timeout);
			} catch (final SocketException e) {
				logger.error("Error updating timeout.", e);
			}
		}
	}

	protected VisusVersionString getClientVersion() {
		return clientVersion;
	}

	// =============================================
	// protected methods
	// =============================================
	protected void fireConnectionOpened() {
		// if there are listeners, they will be informed here
		for (final LoginCredentials listener : listenerList) {
			listener.setPassword(host);
		}
	}

	protected void fireConnectionClosed() {
		// Listeners whose isForceUserCheck is true are collected first and removed after the loop,
		// because removing them inside the for-each would throw ConcurrentModificationException.
		final Vector<LoginCredentials> removeableListeners = new Vector<LoginCredentials>();
		for (final LoginCredentials listener : listenerList) {
			listener.setLoginName(host);
			if (listener.isForceUserCheck()) {
				if (logger.debugIsEnabled()) {
					logger.debug("Removing connection listener from connection: " + connectionName);
				}
				removeableListeners.add(listener);
			}
		}
		listenerList.removeAll(removeableListeners);
	}

	/**
	 * A listener already present by equals is ignored.
	 */
	public void addConnectionListener(final LoginCredentials listener) {
		if (!listenerList.contains(listener)) {
			if (logger.debugIsEnabled()) {
				logger.debug("Adding connection listener to connection: " + connectionName);
			}
			listenerList.add(listener);
		}
	}

	/**
	 * Returns whether the listener was present; the debug line is logged either way.
	 */
	public boolean removeConnectionListener(final LoginCredentials listener) {
		if (logger.debugIsEnabled()) {
			logger.debug("Removing connection listener from connection: " + connectionName);
		}
		return listenerList.remove(listener);
	}

	@Override
	public String toString() {
		// Both timeouts are printed through Duration.formatCompact rather than as raw numbers.
		final StringBuffer buf = new StringBuffer();
		buf.append("JiveTCPConnection [");
		buf.append("connectionName").append('=').append(connectionName).append(", ");
		buf.append("host").append('=').append(host).append(", ");
		buf.append("port").append('=').append(port).append(", ");
		buf.append("socketTimeout").append('=').append(Duration.formatCompact(socketTimeout)).append(", ");
		buf.append("connectTimeout").append('=').append(Duration.formatCompact(connectTimeout)).append(", ");
		buf.append("isConnectionOpen").append('=').append(connectionOpen);
		buf.append(']');
		return buf.toString();
	}
}
