/*
 * Exposes the PropertyChangeSupport that the default methods of PropertyNotifier delegate to.
 */
package com.fenvonor.jiveX.viewer.features.ah.aa.tagselection;

import java.beans.PropertyChangeSupport;

public interface PropertySource {

   PropertyChangeSupport getChangeSupport();

}
