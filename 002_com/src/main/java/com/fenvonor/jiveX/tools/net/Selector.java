package com.fenvonor.jiveX.tools.net;

import java.util.Set;

public interface Selector {

  /**
   * set the selected connection by its name, if the connection with the given
   * name is not found then the connection does not change and the name is also
   * not updated
   * 
   * @param name
   *          the name of the next connection to be selected
   */
  public void setSelectedConnectionByName(String name);

  /**
   * set the selected connection after its servers connection has been closed
   * 
   * @param name
   */
  public void switchConnectionAfterClose(String name);

  /**
   * @return the name of selected connection to switch to after the current
   *         connection has been closed
   */
  public String getSwitchToNameAfterClose();

  /**
   * @return return the name of the selected connection
   */
  public String getSelectedName();

  /**
   * @return the collection with the names of all registered connections
   */
  public Set<String> getNames();

  public JiveTCPConnection getCurrentConnection();

  public JiveTCPConnection get(String name);

  /**
   * @param name
   *          of the connection which connections will be checked
   * @return true if the map of connection contains a connection with the given
   *         name
   */
  public boolean contains(String name);

  /**
   * sets the current selected name to the default name, if no default name is
   * set or no connection with that name registered then {@link #getSelectedName()}
   * still returns null
   */
  public void setDefaultName();

  /**
   * @return the default name
   */
  public String getDefaultName();

  /**
   * @return true if local db exists
   */
  public boolean hasLocalDatabase();

  /**
   * @return true if remote db exists
   */
  public boolean hasRemoteDatabase();
}
