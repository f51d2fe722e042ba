/*
 * Event source that accepts property change listeners; WeakPropertyChangeListener uses
 * removeListener to detach itself.
 */
package com.fenvonor.tools.util.weaklistener;

import java.beans.PropertyChangeListener;

public interface ListenerRegistry {

    public void addListener(PropertyChangeListener listener);

    public void removeListener(PropertyChangeListener listener);
}
