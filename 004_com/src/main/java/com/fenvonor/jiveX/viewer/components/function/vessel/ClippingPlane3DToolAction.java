package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * ClippingPlane3DToolAction class.
 * </p>
 */
class ClippingPlane3DToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ClippingPlane3DToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ClippingPlane3DToolAction(VesselController controller, String id) {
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
			controller.getVesselPanel().setClippingPlanesEnabled(true);
		}
		else {
			controller.getVesselPanel().setClippingPlanesEnabled(false);
		}
		// A click here clears the other two 3D tools, whether clipping went on or off.
		controller.commands.getAction( "CMD_TOOL_3D_LENS" ).setSelected(false);
		controller.commands.getAction( "CMD_TOOL_3D_SCALPEL" ).setSelected(false);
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
		if (oldState && !isSel) {
			// A true-to-false change turns clipping planes off.
			controller.getVesselPanel().setClippingPlanesEnabled( false );
		}
		else if ( !oldState && this.isSelected()) {
			// Only a false-to-true change records the command and turns clipping on.
			controller.vesselTabState.setActiveCommand(this.getCommand());
			controller.getVesselPanel().setClippingPlanesEnabled( isSel );
		}
	}
}
