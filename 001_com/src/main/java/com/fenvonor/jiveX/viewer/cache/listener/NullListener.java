/*
 * Do-nothing implementation of the state, node and property-change listener contracts, usable
 * wherever a listener object is required but no reaction is wanted; every callback and setter
 * ignores its input.
 */
package com.fenvonor.jiveX.viewer.cache.listener;

import com.fenvonor.dicomTk.informationmodel.AbstractNode;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

public class NullListener implements StateListener, NodeListener, PropertyChangeListener {

  public void onAdded(List<String> uids) {

  }

  public void onRemoved(List<String> uids) {

  }

  public void onUpdated(List<String> uids) {

  }

  public void onSelected(List<String> uids) {

  }

  public void onHidden(List<String> uids) {

  }

  public void onClosed(List<String> uids) {

  }

  public void onNode(AbstractNode node) {

  }

  public void onEvent(String event, Object[] params, Object dest) {

  }

  /**
   * Returns an empty array rather than null, so callers can iterate the flags without a null
   * check.
   */
  public boolean[] getFlags(String seriesID) {
    return new boolean[0];
  }


  /**
   * Every lookup yields null, whatever id is passed.
   */
  public Object getValue(String id) {
    return null;
  }

  public Object getAttribute(String seriesID) {
    return null;
  }

  public void setValue(String id, Object value) {}

  public void propertyChange(PropertyChangeEvent evt) {}

  public void addListener(PropertyChangeListener listener) {}

  public void removeListener(PropertyChangeListener listener) {}

  public void reset() {}
}
