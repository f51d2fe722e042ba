/*
 * Provides default listener registration and event firing, all passed on to the
 * PropertyChangeSupport that each implementor supplies.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.beans.PropertyChangeListener;

public interface PropertyNotifier extends PropertySource {

   default void addListener(PropertyChangeListener listener) {
      getChangeSupport().addPropertyChangeListener(listener);
   }

   default void removeListener(PropertyChangeListener listener) {
      getChangeSupport().removePropertyChangeListener(listener);
   }

   /**
    * PropertyChangeSupport skips the event when old and new values are equal and non-null, so a
    * null old value always fires.
    */
   default void fireObjectChange(String property, Object oldValue, Object newValue) {
      getChangeSupport().firePropertyChange(property, oldValue, newValue);
   }

   default void fireBooleanChange(String property, boolean oldValue, boolean newValue) {
      getChangeSupport().firePropertyChange(property, oldValue, newValue);
   }

}
