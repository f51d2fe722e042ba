package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * BoneSegmentationPresetSaveAction class.
 * </p>
 */
class BoneSegmentationPresetSaveAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for BoneSegmentationPresetSaveAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	BoneSegmentationPresetSaveAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * saveSegmentationPreset.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// The event is ignored; each trigger saves the preset through the panel once.
		controller.getVesselPanel().saveSegmentationPreset();
	}
}
