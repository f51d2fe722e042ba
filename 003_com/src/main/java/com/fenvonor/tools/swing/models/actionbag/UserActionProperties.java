/*
 * Holds user action settings as named values, storing each accelerator under
 * "<command>.ACCELERATOR". A set of used accelerator strings rejects a second action claiming the
 * same one. Every setValue notifies the registered PropertyChangeListeners with the old and new
 * value.
 */
package com.fenvonor.tools.swing.models.actionbag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.event.EventListenerList;

public class UserActionProperties {

	private Map properties = new HashMap();
	/**
	 * Nothing in this class removes entries, so an accelerator once set stays reserved even if the
	 * action's value is later replaced.
	 */
	private Set usedAccelerators = new HashSet();
	
	public void setValue(String name, Object value) {
		// The old value is null for a new name, and the event is fired even when the old and new
		// values are equal.
		Object oldValue = properties.get(name);
		properties.put(name, value);
		firePropertyChangeListenerPropertyChange(new PropertyChangeEvent(this, name, oldValue, value));
	}
	
	public Object getValue(String name) {
		return properties.get(name);
	}
	
	public void setAccelerator(String acctionCommandName, String value) throws ActionBagException {
		// Duplicates are found by exact string equality on the value.
		if (usedAccelerators.contains(value)) {
			throw new ActionBagException("Invalid value for action " + acctionCommandName  + " .Accelerator : " + value + " is already defined");
		}
		// The string is reserved before the value is stored and listeners are notified.
		usedAccelerators.add(value);
		setValue(acctionCommandName + ".ACCELERATOR", value);
	}
	
	public String getAccelerator(String acctionCommandName) {
		return (String) getValue(acctionCommandName + ".ACCELERATOR");
	}
	public Set getUsedAccelerators() {
		// Returns the set field itself rather than a copy.
		return usedAccelerators;
	}
	
	//
	//
	// listener
	//
	//
	private EventListenerList listenerList = null;
	public synchronized void addPropertyChangeListener(PropertyChangeListener l) {
		if (listenerList == null) {
			listenerList = new EventListenerList();
		}
		listenerList.add(PropertyChangeListener.class, l);
	}
	public synchronized void removePropertyChangeListener(PropertyChangeListener l) {
		if (listenerList != null) {
			listenerList.remove(PropertyChangeListener.class, l);
		}
	}
	/**
	 * EventListenerList stores class and listener pairs, so the loop steps by two from the end and
	 * calls the most recently added listener first.
	 */
	private synchronized void firePropertyChangeListenerPropertyChange(PropertyChangeEvent evt) {
		if (listenerList == null) {
			return;
		}
		// Guaranteed to return a non-null array
		Object[] listeners = listenerList.getListenerList();
		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == PropertyChangeListener.class) {
				((PropertyChangeListener) listeners[i + 1]).propertyChange(evt);
			}
		}
	}
	public boolean contains(String acctionCommandName) {
		// Only the accelerator key is checked, so a command with other stored values but no
		// accelerator gives false.
		return properties.containsKey(acctionCommandName + ".ACCELERATOR");
	}
	//
	//
	// diverses
	//
	//
	public String toString() {
		return "UserActionProperties - Values: " + properties;
	}
	
}
