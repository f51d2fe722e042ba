package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * Lens3DToolAction class.
 * </p>
 */
class Lens3DToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for Lens3DToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	Lens3DToolAction(VesselController controller, String id) {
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
		if (target.isSelected()) {
			controller.getVesselPanel().setLensEnabled(true);
		}
		else {
			controller.getVesselPanel().setLensEnabled(false);
		}
		// A click here clears the other two 3D tools, whether the lens went on or off.
		controller.commands.getAction( "CMD_TOOL_3D_SCALPEL" ).setSelected(false);
		controller.commands.getAction( "CMD_TOOL_3D_CLIPPING_PLANE" ).setSelected(false);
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
		// A true-to-false change turns the lens off in the panel.
		if (oldState && !isSel) {
			controller.getVesselPanel().setLensEnabled( false );
		}
		// Selecting by setSelected records the command but leaves the panel lens as it is; only a
		// click turns it on.
		if (!oldState && this.isSelected()) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
