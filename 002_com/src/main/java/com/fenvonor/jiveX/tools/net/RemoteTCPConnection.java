package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.message.ImageResponseMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.TCPMessageSendUtils;
import com.fenvonor.net.VisusSocketFactory;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.Closeables;
import com.fenvonor.tools.core.number.DurationNumberConverter;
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
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class RemoteTCPConnection {
  protected static final Logger logger = LoggerFactory.getInstance("jx.tools.net.TCPConnection"); //$NON-NLS-1$
  private static final int DEFAULT_BUFFER_SIZE = 8192;

  public static String JIVEX_SERVER = "JiveX-Server";
  public static String JIVEX_LOCAL = "localWorklist";

  private final List<RemoteTCPConnectionListener> listenerList = new ArrayList<>();

  private Socket socket;
  private int port;
  private String host;

  private DataInputStream in;
  private DataOutputStream out;

  private int connectTimeout = 5000; // in ms ; 5 second

  private int socketTimeout = 5000; // in ms ; 5 second

  private boolean connectionOpen = false;

  private String connectionName;
  private VisusVersionString clientVersion;

  /**
   * Creates a new instance of TCPConnection with connection name set to
   * {@link #JIVEX_SERVER}
   * 
   * @param host
   *          host name, null = localHost
   * @param port
   *          port number
   * @param socketTimeout
   *          read timeout
   * @param clientVersion
   *          client version
   * 
   * @throws UnknownHostException
   *           if host could not be resolved
   */
  public RemoteTCPConnection(String host, int port, int socketTimeout, VisusVersionString clientVersion) throws UnknownHostException {
    this(host, port, socketTimeout, JIVEX_SERVER, clientVersion);
  }

  /**
   * Creates a new instance of TCPConnection with given connection name
   * 
   * @param host
   *          host name, null = localHost
   * @param port
   *          port number
   * @param socketTimeout
   *          read timeout
   * @param connectionName
   *          connection name
   * @param clientVersion
   *          client version
   * 
   * @throws UnknownHostException
   *           if host could not be resolved
   */
  public RemoteTCPConnection(String host, int port, int socketTimeout, String connectionName, VisusVersionString clientVersion)
    throws UnknownHostException {

    this.host = host;
    this.port = port;
    this.socketTimeout = socketTimeout;
    this.connectionName = connectionName;
    this.clientVersion = clientVersion;

    setHost(host);
  }

  /**
   * Return current host address of TCPConnection
   * 
   * @return host address
   */
  public final String getHost() {
    return host;
  }

  /**
   * Sets current host of TCPConnection. Except for an undefined host, which is
   * replaced by the local host IP, the host name is resolved to its address.
   * 
   * @param host
   *          host name, null = localHost
   * @throws UnknownHostException
   *           if host could not be resolved
   */
  public void setHost(String host) throws UnknownHostException {
    if (isUndefined(host)) {
      host = Localhost.getLocalHostIP();
    } else {
      // possibly throws UnknownHostException if host cannot be resolved
      host = InetAddress.getByName(host).getHostAddress();
    }
    this.host = host;
  }

  /**
   * Return current port of TCPConnection.
   * 
   * @return port number
   */
  public final int getPort() {
    return this.port;
  }

  public int getConnectTimeout() {
    return this.connectTimeout;
  }

  /**
   * Sets current connectTimeout of TCPConnection.
   * 
   * @param connectTimeout
   *          connection timeout e.g. 100 for 100ms
   */
  public final void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  /**
   * Open socket connection to configured host and port.
   * 
   * @throws LoginException
   *           connection failed
   */
  public synchronized void connectionOpen() throws LoginException {
    connectionOpen(getConnectTimeout());
  }

  /**
   * Open socket connection to configured host and port.
   * 
   * @param openConnectionTimeout
   *          timeout in ms
   * 
   * @throws LoginException
   *           connection failed
   */
  public synchronized void connectionOpen(int openConnectionTimeout) throws LoginException {
    try {
      if (connectionOpen_(openConnectionTimeout)) {
        fireConnectionOpened();
      }
    } catch (IOException e) {
      connectionClose();
      throw new LoginException(e.getMessage(), e);
    } catch (Exception e) {
      connectionClose();
      throw new LoginException(e.getMessage(), e);
    }
  }

  /**
   * Open socket connection to configured host and port.
   * 
   * @return true once the connection has been established
   * 
   * @throws Exception
   *           if the connection could not be established
   */
  protected synchronized boolean connectionOpen_(int openConnectionTimeout) throws Exception {

    if (host != null && "".equals(host.trim())) { //$NON-NLS-1$
      // /workaround, in case empty string is passed instead of 'null' for
      // localhost
      host = null;
    }
    final String hostInfo = getHostInfo();
    if (logger.debugIsEnabled()) {
      logger.debug("Connecting to host:" + hostInfo);
    }

    socket = VisusSocketFactory.getConnectedSocket(host, port, openConnectionTimeout);
    socket.setSoTimeout(socketTimeout);
    socket.setReuseAddress(true);
    if (logger.debugIsEnabled()) {
      logger.debug("Connected to host:" + hostInfo);
    }
    out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), DEFAULT_BUFFER_SIZE));
    out.flush();
    in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), DEFAULT_BUFFER_SIZE));
    this.connectionOpen = true;

    return connectionOpen;
  }

  public final String getHostInfo() {
    return host + ":" + port;
  }

  /**
   * Sends the provided message to the connected server.
   * 
   * @param msg
   *          the message
   * @throws IOException
   */
  public synchronized void sendMessage(JiveMessage msg) throws IOException {
    if (logger.debugIsEnabled()) {
      logger.debug("JiveTCPConnection.sendMessage(): " + msg);
    }

    if (out != null) {
      TCPMessageSendUtils.sendMessage(msg, out);
    } else {
      if (logger.debugIsEnabled()) {
        logger.debug("Unable to send message. Stream already closed.");
      }
    }
  }

  /**
   * Get next message received by the server
   * 
   * @return the received message, or null if it could not be created
   * 
   * @throws IOException
   */
  public synchronized JiveMessage getMessage() throws IOException {
    try {
      return getMessage_();
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      logger.error("getMessage failed to create Object:" + e.getMessage(), e);
    }
    return null;

  }

  protected synchronized JiveMessage getMessage_() throws Exception {
    JiveMessage msg = null;
    if (!logger.debugIsEnabled()) {
      msg = TCPMessageSendUtils.getMessage(in);
    } else {
      logger.debug("JiveTCPConnection.getJiveMessage(): ");
      long time = System.currentTimeMillis();
      msg = TCPMessageSendUtils.getMessage(in);
      long time1 = System.currentTimeMillis();
      logger.debug("JiveTCPConnection.getJiveMessage(): " + msg + ", Time: " + (time1 - time));
    }
    if (msg instanceof ImageResponseMessage) {
      ImageResponseMessage imageResponseMessage = (ImageResponseMessage) msg;
      imageResponseMessage.setConnectionName(connectionName);
    }
    return msg;
  }

  /**
   * Close connection of TCPConnection.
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
      } catch (IOException e) {
        logger.info("Failed to close socket of connection to " + connectionName, e);
      }
      socket = null;
    }

    fireConnectionClosed();
    this.connectionOpen = false;
  }

  public String getName() {
    return connectionName;
  }

  /**
   * Sets the name of the connection
   * 
   * @param connectionName
   *          the name which has to be set
   */
  public final void setName(String connectionName) {
    this.connectionName = connectionName;
  }

  private boolean isUndefined(String s) {
    return s == null || s.trim().length() == 0;
  }

  public boolean isConnectionOpen() {
    return this.connectionOpen;
  }

  /**
   * @return timeOut read timeout
   */
  public final int getTimeOutMs() {
    return socketTimeout;
  }

  /**
   * @param timeMs
   *          set read timeout
   */
  public final void setTimeOutMs(int timeMs) {
    this.socketTimeout = timeMs;
    if (this.connectionOpen && socket != null) {
      try {
        this.socket.setSoTimeout(timeMs);
      } catch (SocketException e) {
        logger.error("Error updating timeout.", e);
      }
    }
  }

  public VisusVersionString getClientVersion() {
    return clientVersion;
  }

  protected void fireConnectionOpened() {
    Iterator<RemoteTCPConnectionListener> iter = listenerList.iterator();
    while (iter.hasNext()) {
      RemoteTCPConnectionListener listener = iter.next();
      listener.connectionOpened(this.host);
    }
  }

  protected void fireConnectionClosed() {
    Vector<RemoteTCPConnectionListener> removedListeners = new Vector<>();
    Iterator<RemoteTCPConnectionListener> iter = listenerList.iterator();
    while (iter.hasNext()) {
      RemoteTCPConnectionListener listener = iter.next();
      listener.connectionClosed(this.host);
      if (listener.removeAfterClose()) {
        if (logger.debugIsEnabled()) {
          logger.debug("Removing connection listener from connection: " + connectionName);
        }
        removedListeners.add(listener);
      }
    }
    listenerList.removeAll(removedListeners);
  }

  public void addConnectionListener(RemoteTCPConnectionListener listener) {
    if (!listenerList.contains(listener)) {
      if (logger.debugIsEnabled()) {
        logger.debug("Adding connection listener to connection: " + connectionName);
      }
      listenerList.add(listener);
    }
  }

  public boolean removeConnectionListener(RemoteTCPConnectionListener listener) {
    if (logger.debugIsEnabled()) {
      logger.debug("Removing connection listener from connection: " + connectionName);
    }
    return listenerList.remove(listener);
  }

  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("JiveTCPConnection [connectionName="); //$NON-NLS-1$
    sb.append(connectionName);
    sb.append(", host="); //$NON-NLS-1$
    sb.append(host);
    sb.append(", port="); //$NON-NLS-1$
    sb.append(port);
    sb.append(", socketTimeout="); //$NON-NLS-1$
    sb.append(DurationNumberConverter.toConfigString(socketTimeout));
    sb.append(", connectTimeout="); //$NON-NLS-1$
    sb.append(DurationNumberConverter.toConfigString(connectTimeout));
    sb.append(", isConnectionOpen="); //$NON-NLS-1$
    sb.append(connectionOpen);
    sb.append("]"); //$NON-NLS-1$
    return sb.toString();
  }
}
