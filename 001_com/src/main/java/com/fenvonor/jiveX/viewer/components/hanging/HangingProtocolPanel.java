/*
 * Abstract base for editor panels. Each holds the editor and the hanging protocol resource
 * registry, and subclasses build their content from a map of items. reset() strips listeners and
 * children so the panel can be filled again.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.beans.PropertyChangeListener;
import java.util.Map;

import javax.swing.JPanel;

public abstract class HangingProtocolPanel extends JPanel {

	protected HangingProtocolEditor viewer;
	protected ResourceActionRegistry resources;

	public HangingProtocolPanel(HangingProtocolEditor viewer) {
		super();
		this.viewer = viewer;
		resources = ResourceManager.getRegistry(ResourcePath.VB_HANGING_PROTOCOL);
	}

	public abstract JPanel buildPanel(Map items);
	
	/**
	 * Resets the panel. Removes all Property Change Listeners and Child Elements.
	 */
	public void reset() {
		// The listeners are taken as an array first, so removing them one by one does not disturb
		// the loop.
		PropertyChangeListener[] listener = getPropertyChangeListeners();
		for (PropertyChangeListener element : listener) {
			removePropertyChangeListener(element);
		}
		this.removeAll();
	}


}
