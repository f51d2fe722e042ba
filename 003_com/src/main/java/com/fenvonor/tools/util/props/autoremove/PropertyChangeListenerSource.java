package com.fenvonor.tools.util.props.autoremove;

import java.beans.PropertyChangeListener;

/**
 * Interface that abstracts the registration and deregistration of property change listeners.
 */
public interface PropertyChangeListenerSource {
    /**
     * Register the specified listener.
     * @param listener the listener to register
     */
    void addPropertyChangeListener(PropertyChangeListener listener);
    /**
     * Remove the specified listener.
     * @param listener the listener to remove
     */
    void removePropertyChangeListener(PropertyChangeListener listener);
}
