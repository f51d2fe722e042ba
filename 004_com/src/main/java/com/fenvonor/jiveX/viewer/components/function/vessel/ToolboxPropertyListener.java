/*
 * Property-change listener tied to one VesselToolsPanel. That panel installs it as its toolbox
 * button group's set listener and removes it again in unregisterListener.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class ToolboxPropertyListener implements PropertyChangeListener
{

	final VesselToolsPanel panel;

	ToolboxPropertyListener(VesselToolsPanel vesselToolsPanel)
	{
		panel = vesselToolsPanel;
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
	}

}
