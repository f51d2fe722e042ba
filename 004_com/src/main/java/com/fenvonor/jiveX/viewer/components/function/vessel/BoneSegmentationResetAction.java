package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * BoneSegmentationResetAction class.
 * </p>
 */
class BoneSegmentationResetAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for BoneSegmentationResetAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	BoneSegmentationResetAction(VesselController controller, String id) {
		super( id );

		this.controller = controller;
	}

	/**
	 * <p>
	 * undoRemoveBone.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger calls undoRemoveBone once.
		controller.getVesselPanel().undoRemoveBone();
	}
}
