package com.fenvonor.jiveX.tools.swing.actions.label.model;

import java.util.EventListener;

/**
 * Listener fired, when something happens to a label model
 */
public interface LabelModelListener extends EventListener {
	/**
	 * Called after the model is already in the registry.
	 */
	void modelAdded(LabelModelEvent e);//labelModel added under ID labelModelName
	/**
	 * Called after the key has left the registry.
	 */
	void modelRemoved(LabelModelEvent e);//labelModel was removed from ID labelModelName
}
