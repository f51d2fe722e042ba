package com.fenvonor.jiveX.tools.events;

import java.beans.PropertyChangeListener;

/**
 * This interface extends the {@link PropertyChangeListener} interface to provide a name for the classes
 * implementing it.
 */
public interface NamedPropertyListener extends PropertyChangeListener {

	/**
	 * @return the name of the listener
	 */
	String getName();

}
