/*
 * Relays each model property change to TabLabel.updateProperty, which does nothing once the pane
 * no longer contains the tab's component.
 */
package com.fenvonor.jiveX.tools.swing.views.labels;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class TabPropertyForwarder implements PropertyChangeListener {
	final TabLabel tabLabel;

	TabPropertyForwarder(TabLabel tabLabel) {
		this.tabLabel = tabLabel;
	}

	public void propertyChange(PropertyChangeEvent e) {
		tabLabel.updateProperty(e.getPropertyName(), e.getNewValue());
	}
}
