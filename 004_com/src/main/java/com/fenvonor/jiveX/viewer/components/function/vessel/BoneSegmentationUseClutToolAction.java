package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * BoneSegmentationUseClutToolAction class.
 * </p>
 */
class BoneSegmentationUseClutToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for BoneSegmentationUseClutToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	BoneSegmentationUseClutToolAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * setUseCLUT.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		// The panel flag follows the button on every click, whether on or off.
		controller.getVesselPanel().setUseClut( target.isSelected() );
	}

	@Override
	public void setSelected(boolean isSel) {
		// Only the action state changes here; a programmatic setSelected does not reach the panel.
		super.setSelected( isSel );
	}
}
