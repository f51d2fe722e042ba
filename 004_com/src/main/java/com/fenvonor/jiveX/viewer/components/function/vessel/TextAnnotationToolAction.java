/*
 * Toggle that starts text annotation in the finder, editor and analysis views when its button is
 * selected, and restores the panel's active state when it is not. setSelected records the command
 * only on a change from unselected to selected.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class TextAnnotationToolAction extends ResourceAction
{
	final VesselController controller;

	TextAnnotationToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		if (target.isSelected()) {
			controller.getVesselPanel().startTextAnnotation("VesselFinderView");
			controller.getVesselPanel().startTextAnnotation("VesselEditorView");
			controller.getVesselPanel().startTextAnnotation("AnalysisView");
		}
		else {
			controller.getVesselPanel().setActive();
		}

	}

	@Override
	public void setSelected(boolean isSel) {
		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		// Deselecting through setSelected leaves the annotation mode alone; only an unselected
		// click calls setActive.
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}

	}
}
