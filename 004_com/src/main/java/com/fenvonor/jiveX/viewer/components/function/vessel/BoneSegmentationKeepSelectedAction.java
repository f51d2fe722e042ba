package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * BoneSegmentationKeepSelectedAction class.
 * </p>
 */
class BoneSegmentationKeepSelectedAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for BoneSegmentationKeepSelectedAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	BoneSegmentationKeepSelectedAction(VesselController controller, String id) {
		super( id );

		this.controller = controller;
	}

	/**
	 * <p>
	 * preserveBone.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger calls preserveBone once.
		controller.getVesselPanel().preserveBone();
	}
}
