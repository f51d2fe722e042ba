/*
 * Selectable action with no click handler of its own. The centerline's visibility follows every
 * setSelected call.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * ShowCenterlineAction class.
 * </p>
 */
class ShowCenterlineAction extends ResourceAction
{
	final VesselController controller;

	ShowCenterlineAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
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
		super.setSelected( isSel );
		// The value is read back after the update rather than taken from isSel, so the panel gets
		// the state the action actually holds.
		controller.getVesselPanel().showCenterline(this.isSelected());
	}
}
