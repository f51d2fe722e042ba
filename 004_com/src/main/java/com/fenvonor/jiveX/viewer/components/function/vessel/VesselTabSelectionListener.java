/*
 * Keeps the vessel model's selected tab in step with an ActionTabbedPane. When the pane's selected
 * index does not match the model's current mode, the index is mapped to a mode and written to the
 * model. The viewports are refreshed on every event from such a pane, and events from other
 * sources are ignored.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.fenvonor.jiveX.tools.swing.views.tabs.ActionTabbedPane;
import com.fenvonor.jiveX.viewer.components.ToolBox2;
import com.fenvonor.jiveX.viewer.model.vessel.ApplicationMode;

class VesselTabSelectionListener implements ChangeListener
{
	final VesselController controller;

	VesselTabSelectionListener(VesselController controller) {
		this.controller = controller;
	}

	/**
	 * Make sure the active tab is the one selected and refresh the viewport.
	 */
	@Override
	public void stateChanged(ChangeEvent evt) {
		if (evt.getSource() instanceof ActionTabbedPane) {
			int selIndex = ((ActionTabbedPane)evt.getSource()).getSelectedIndex();
			// The index is shifted by one before it is compared with the mode's value. For
			// example, with index 2 and a mode whose value is 3, nothing is written; otherwise
			// index 2 sets ANALYSIS.
			if (selIndex+1 != controller.modelState.getSelectedVesselTab().getValue()) {
				if (selIndex == 0) {
					controller.modelState.setSelectedVesselTab( ApplicationMode.FINDER );
				}
				else if (selIndex == 1) {
					controller.modelState.setSelectedVesselTab( ApplicationMode.EDITOR );
				}
				else if (selIndex == 2) {
					controller.modelState.setSelectedVesselTab( ApplicationMode.ANALYSIS );
				}
				else if (selIndex == 3) {
					controller.modelState.setSelectedVesselTab( ApplicationMode.REPORT );
				}
				else {
					// Any index other than 0 to 3 maps to NONE. This includes -1 for no selection,
					// which gives 0 in the comparison above.
					controller.modelState.setSelectedVesselTab( ApplicationMode.NONE );
				}
			}
			// The refresh runs even when the model already matched and nothing was written.
			ToolBox2.refreshViewports( controller.viewer );
		}
	}
}
