package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * Scalpel3DToolAction class.
 * </p>
 */
class Scalpel3DToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for Scalpel3DToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	Scalpel3DToolAction(VesselController controller, String id) {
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
			controller.getVesselPanel().setScalpelMode(true);
		}
		else {
			controller.getVesselPanel().setScalpelMode(false);
		}
		// A click here clears the other two 3D tools; their setSelected only reaches the panel if
		// they were selected.
		controller.commands.getAction( "CMD_TOOL_3D_CLIPPING_PLANE" ).setSelected(false);
		controller.commands.getAction( "CMD_TOOL_3D_LENS" ).setSelected(false);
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
		// This tests the requested value, so the panel call follows the requested change.
		if (oldState && !isSel) {
			controller.getVesselPanel().setScalpelMode( false );
		}
		else if ( !oldState && isSel ) {
			controller.getVesselPanel().setScalpelMode( true );
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
	}
}
