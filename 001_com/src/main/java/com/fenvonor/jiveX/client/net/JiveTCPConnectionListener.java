package com.fenvonor.jiveX.client.net;

/**
 * Listener for events happening on a specific TCP/IP connection.
 * 
 */
public interface JiveTCPConnectionListener {

  /**
   * This method is called after the specified connection was opened.
   * 
   * @param connectionID
   *          the ID of the connection that was just opened.
   */
  public void connectionOpened(String connectionID);

  /**
   * This method is called after the specified connection was closed.
   * 
   * @param connectionID
   *          the ID of the connection that was just closed.
   */
  public void connectionClosed(String connectionID);

  /**
   * Decides whether this connection listener should be removed from the
   * listeners list after this connection has been closed.
   * 
   * @return <code><u>true</u></code>, if this connection listener should be
   *              removed from the listener list after this connection has been closed.
   */
  public boolean removeAfterClose();

}
