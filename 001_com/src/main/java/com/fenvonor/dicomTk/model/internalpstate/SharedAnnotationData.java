/*
 * Holds one shared value and notifies registered property change listeners each time setValue
 * runs, passing the caller-supplied source and the old and new values in one event.
 */
package com.fenvonor.dicomTk.model.internalpstate;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;

public class SharedAnnotationData {
  private ArrayList<PropertyChangeListener> listeners = new ArrayList<PropertyChangeListener>();
  private Object value =null;

  /**
   * Listeners are notified even when the new value equals the old one.
   */
  public void setValue(Object newValue, Object who) {
    Object oldValue = value;
    value = newValue;
    fireChange(oldValue,newValue, who);
  }

  public boolean hasValue() {
    return value != null;
  }

  /**
   * Duplicates are rejected through contains, which uses equals.
   */
  public void addListener(PropertyChangeListener newListener) {
    if (!hasListener(newListener)) {
      listeners.add(newListener);
    }
  }

  public void removeListener(PropertyChangeListener listenerToRemove) {
    if (hasListener(listenerToRemove)) {
      listeners.remove(listenerToRemove);
    }
  }

  public boolean hasListener(PropertyChangeListener listener) {
    return listeners.contains(listener);
  }

  private void fireChange(Object oldValue, Object newValue, Object who) {
    AnnotationSharedDataEvent ev = new AnnotationSharedDataEvent(who, "ANNOTATION_SHARED_DATA_PROPERTY", oldValue, newValue);
    // Iterating over a copy lets a listener add or remove listeners during notification without a
    // ConcurrentModificationException.
    for (PropertyChangeListener listener : new ArrayList<PropertyChangeListener>(listeners)) {
      listener.propertyChange(ev);
    }
  }

  public Object getValue() {
    return value;
  }

  /**
   * Same as getValue.
   */
  public Object getData() {
    return value;
  }

  /**
   * Same as hasValue.
   */
  public boolean hasData() {
    return hasValue();
  }
}
