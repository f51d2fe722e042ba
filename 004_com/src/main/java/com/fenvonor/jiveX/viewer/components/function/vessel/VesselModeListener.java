/*
 * Reacts to changes of the vessel model's selected tab by resetting tools and switching the
 * panel's view. Only events whose new value is an ApplicationMode are handled; any other event
 * just schedules a refresh. Leaving NONE only refreshes, and entering NONE disables all tools. Any
 * other change resets the interaction modes, shows the view for the new mode, updates the tab
 * state and enables tools, except on the report tab, where they are disabled. Each path ends in
 * exactly one refreshLater call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import com.fenvonor.jiveX.viewer.model.vessel.ApplicationMode;

class VesselModeListener implements PropertyChangeListener
{
	final VesselController controller;

	VesselModeListener(VesselController controller) {
		this.controller = controller;
	}

	/**
	 * If the selected vessel tab changes reset all tools.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getNewValue() instanceof ApplicationMode) {
			// coming from no selected tab
			if (evt.getOldValue() == ApplicationMode.NONE) {
				// This returns before resetInteractionModes and the switch, so a change from NONE
				// to any mode shows no view and changes no tool state here.
				controller.refreshLater();
				return;
			}
			// This is reached only when the old value is not NONE.
			if (evt.getNewValue() == ApplicationMode.NONE) {
				controller.vesselTabState.disableAll();
				controller.refreshLater();
				return;
			}
			// The reset runs before the view switch for every mode other than NONE, including
			// modes that the switch does not list.
			controller.vesselTabState.resetInteractionModes();
			ApplicationMode mode = (ApplicationMode)evt.getNewValue();

			switch (mode) {
				case FINDER:
					controller.vesselPanel.showVesselFinder();
					controller.vesselTabState.updateFinderState();
					controller.vesselTabState.setToolsEnabled(true);
					break;
				case EDITOR:
					controller.vesselPanel.showVesselEditor();
					controller.vesselTabState.activateEditor();
					controller.vesselTabState.setToolsEnabled(true);
					break;
				case ANALYSIS:
					controller.vesselPanel.showVesselAnalysis();
					controller.vesselTabState.activateAnalysis();
					controller.vesselTabState.setToolsEnabled(true);
					break;
				case REPORT:
					controller.vesselPanel.showVesselReport();
					controller.vesselTabState.activateReport();
					// REPORT is the only mode listed in this switch that disables the tools.
					controller.vesselTabState.setToolsEnabled(false);
					break;
				default:
					break;
			}

		}
		// This is reached both after the switch and when the new value is not an ApplicationMode.
		controller.refreshLater();
	}
}
