/*
 * Gives every subclass its own PropertyChangeSupport, with the instance as the event source, so
 * the default methods of PropertyNotifier work without further code.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.beans.PropertyChangeSupport;

public abstract class AbstractPropertySource implements PropertyNotifier {

   private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

   @Override
   public PropertyChangeSupport getChangeSupport() {
      return changeSupport;
   }

}
