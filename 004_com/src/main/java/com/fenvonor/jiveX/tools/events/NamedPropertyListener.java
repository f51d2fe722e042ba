package com.fenvonor.jiveX.tools.events;

import java.beans.PropertyChangeListener;

/**
 * Represents a named PropertyChangeListener.
 */
public interface NamedPropertyListener extends PropertyChangeListener {

  /**
   * The name of the property listener.
   * 
   * @return the name of the property listener.
   */
  public String getName();
}
