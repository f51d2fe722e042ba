/*
 * Toggle that starts freehand annotation in the finder, editor and analysis views when its button
 * is selected, and returns the panel to its active state when it is not. setSelected only records
 * the command on a change from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class FreehandAnnotationToolAction extends ResourceAction
{
	final VesselController controller;

	FreehandAnnotationToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().startFreehandAnnotation("VesselFinderView");
			controller.getVesselPanel().startFreehandAnnotation("VesselEditorView");
			controller.getVesselPanel().startFreehandAnnotation("AnalysisView");
		}
		else {
			controller.getVesselPanel().setActive();
		}

	}

	@Override
	public void setSelected(boolean isSel) {
		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		// Deselecting through setSelected does not call setActive; only a button click does that.
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}

	}
}
