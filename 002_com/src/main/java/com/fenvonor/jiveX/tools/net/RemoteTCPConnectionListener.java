package com.fenvonor.jiveX.tools.net;

public interface RemoteTCPConnectionListener {

  public void connectionOpened(String name);

  public void connectionClosed(String name);

  /**
   * Return true if this listener should be removed after connection has been
   * closed. A listener which cannot be removed afterwards will be informed on
   * next connection open again.
   * 
   * @return true if this listener should be removed after connection has been
   *         closed
   */
  public boolean removeAfterClose();
}
