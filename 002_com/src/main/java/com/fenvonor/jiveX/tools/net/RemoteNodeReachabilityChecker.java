/*
 * Probes a remote node by opening a TCP connection, sending a PingRequestMessage, reading one
 * reply, then sending an EndMessage and closing. Each stage that fails is logged at info with its
 * own reason and returns UNREACHABLE. Only a PingRespondMessage reply gives REACHABLE.
 */
package com.fenvonor.jiveX.tools.net;

import com.fenvonor.jiveX.general.message.EndMessage;
import com.fenvonor.jiveX.general.message.JiveMessage;
import com.fenvonor.jiveX.general.message.PingRequestMessage;
import com.fenvonor.jiveX.general.message.PingRespondMessage;
import com.fenvonor.jiveX.server.main.msq.connection.RemoteServerReachability;
import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.control.log.Logger;

import java.net.UnknownHostException;

public class RemoteNodeReachabilityChecker {

  private final Logger logger;

  public RemoteNodeReachabilityChecker(Logger logger) {
    this.logger = logger;
  }

  public RemoteServerReachability check(String ip, int port, int timeout) {
    RemoteTCPConnection conn;
    try {
      // The host name is resolved when the connection object is built, so an unknown host fails
      // here before any socket exists, and nothing needs closing.
      conn = newRemoteTCPConnection(ip, port, timeout);
    } catch (Exception e) {
      logger.info("Cannot PING RemoteNode '{}' - host not found - {}", //
        ip, e.toString());
      return RemoteServerReachability.UNREACHABLE;
    }

    try {
      // A failed open already closes the connection inside RemoteTCPConnection, so this branch
      // returns without calling connectionClose.
      conn.connectionOpen();
    } catch (Exception e) {
      logger.info("Cannot PING RemoteNode '{}' - login failed - {}", ip, e.toString());
      return RemoteServerReachability.UNREACHABLE;
    }

    try {
      conn.sendMessage(new PingRequestMessage(null));
    } catch (Exception e) {
      logger.info("Cannot PING RemoteNode '{}' - send failed - {}", ip, e.toString());
      conn.connectionClose();
      return RemoteServerReachability.UNREACHABLE;
    }

    JiveMessage response;
    try {
      response = conn.getMessage();
    } catch (Exception e) {
      logger.info("Cannot PING RemoteNode '{}' - recv failed - {}", ip, e.toString());
      conn.connectionClose();
      return RemoteServerReachability.UNREACHABLE;
    }

    // The result is fixed before the EndMessage is sent, so a failure in that last send cannot
    // change it.
    boolean correctResponse = response instanceof PingRespondMessage;
    try {
      conn.sendMessage(new EndMessage());
    } catch (Exception e) {
      // nop
    }
    conn.connectionClose();
    if (correctResponse) {
      return RemoteServerReachability.REACHABLE;
    } else {
      logger.error("Cannot PING RemoteNode '{}' - wrong response - {}", ip, //
        response != null ? response.toString() : "null");
      return RemoteServerReachability.UNREACHABLE;
    }
  }

  public RemoteTCPConnection newRemoteTCPConnection(String ip, int port, int timeout)
    throws UnknownHostException {
    // The timeout passed in becomes the read timeout; the connect timeout keeps the connection's
    // default of 5000 ms.
    RemoteTCPConnection conn = new RemoteTCPConnection(ip, port, timeout, new VisusVersionString(5));
    return conn;
  }
}
