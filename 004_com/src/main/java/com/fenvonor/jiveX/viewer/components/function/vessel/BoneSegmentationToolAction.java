/*
 * Toggle that shows or hides the bone-segmentation dialog to match the source button's state.
 * Called directly, setSelected opens or closes the dialog only when the state actually changes,
 * and records the command only on opening.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

class BoneSegmentationToolAction extends ResourceAction
{
	final VesselController controller;

	BoneSegmentationToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		controller.getVesselPanel().showBoneSegmentationDialog(target.isSelected());
	}

	@Override
	public void setSelected(boolean isSel) {
		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		// These branches test the isSel argument, not isSelected() after the update, so a repeated
		// call with the same value does nothing.
		if (oldState && !isSel) {
			controller.getVesselPanel().showBoneSegmentationDialog(false);
		}
		else if ( !oldState && isSel ) {
			controller.getVesselPanel().showBoneSegmentationDialog(true);
            controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
