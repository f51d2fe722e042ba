/*
 * Contract for reacting to lists of UIDs being added, removed, updated, selected, hidden or
 * closed, plus per-series flags and attributes, keyed values and registration of property-change
 * listeners.
 */
package com.fenvonor.jiveX.viewer.cache.listener;

import java.beans.PropertyChangeListener;
import java.util.List;

public interface StateListener {

  void onAdded(List<String> uids);

  void onRemoved(List<String> uids);

  void onUpdated(List<String> uids);

  void onSelected(List<String> uids);

  void onHidden(List<String> uids);

  void onClosed(List<String> uids);

  public boolean[] getFlags(String seriesID);

  public Object getValue(String id);

  public Object getAttribute(String seriesID);

  public void setValue(String id, Object value);

  public void addListener(PropertyChangeListener listener);

  public void removeListener(PropertyChangeListener listener);

  public void reset();
}
