package com.fenvonor.jiveX.tools.event;

import java.beans.PropertyChangeListener;

/**
 * Listener to inform about data or state changes.
 *
 */
public interface RVEventListener extends PropertyChangeListener
{
	/**
	 * Identifying name; the listener shown returns its own simple class name.
	 */
	public String getName();
}
