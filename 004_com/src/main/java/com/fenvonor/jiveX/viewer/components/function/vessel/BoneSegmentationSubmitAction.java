package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * BoneSegmentationSubmitAction class.
 * </p>
 */
class BoneSegmentationSubmitAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for BoneSegmentationSubmitAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	BoneSegmentationSubmitAction(VesselController controller, String id) {
		super( id );

		this.controller = controller;
	}

	/**
	 * <p>
	 * removeBone.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger calls removeBone once.
		controller.getVesselPanel().removeBone();
	}
}
