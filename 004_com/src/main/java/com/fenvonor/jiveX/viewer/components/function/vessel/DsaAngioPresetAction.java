package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * DsaAngioPresetAction class.
 * </p>
 */
class DsaAngioPresetAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for DsaAngioPresetAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	DsaAngioPresetAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * actionPerformed.
	 * </p>
	 * 
	 * @param e
	 *            a {@link java.awt.event.ActionEvent} object.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		AbstractButton target = (AbstractButton)e.getSource();
		// Clicks pass the button state straight through, on or off.
		controller.getVesselPanel().setDsaAngioPreset(target.isSelected());
	}

	/**
	 * <p>
	 * setSelected.
	 * </p>
	 * 
	 * @param isSel
	 *            a boolean.
	 */
	@Override
	public void setSelected(boolean isSel) {
		boolean oldState = this.isSelected();
		super.setSelected( isSel );
		// Only a true-to-false change is passed on; setSelected(true) leaves the panel as it is.
		if (oldState && !isSel) {
			controller.getVesselPanel().setDsaAngioPreset( false );
		}
	}
}
