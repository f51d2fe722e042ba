/*
 * Abstracts an object that registers and unregisters property change listeners;
 * WeakPropertyChangeListener calls the remove method to detach itself.
 */
package com.fenvonor.tools.util.weaklistener;

import java.beans.PropertyChangeListener;

/**
 * Source that accepts property change listeners.
 */
public interface PropertyChangeSource
{
    public void addPropertyChangeListener( PropertyChangeListener l ); 
    public void removePropertyChangeListener( PropertyChangeListener listener );
    
}
