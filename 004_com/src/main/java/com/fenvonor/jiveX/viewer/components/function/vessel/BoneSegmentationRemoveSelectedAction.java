package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * BoneSegmentationRemoveSelectedAction class.
 * </p>
 */
class BoneSegmentationRemoveSelectedAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for BoneSegmentationRemoveSelectedAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	BoneSegmentationRemoveSelectedAction(VesselController controller, String id) {
		super( id );

		this.controller = controller;
	}

	/**
	 * <p>
	 * markBoneForRemoval.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger calls markBoneForRemoval once.
		controller.getVesselPanel().markBoneForRemoval();
	}
}
