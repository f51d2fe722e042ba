package com.fenvonor.jiveX.viewer.components.function.vessel;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * ShowVesselTreeAction class.
 * </p>
 */
class ShowVesselTreeAction extends ResourceAction
{
	final VesselController controller;

	ShowVesselTreeAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * Shows or hides the vessel tree along with the selection.
	 * 
	 * @param isSel
	 *            a boolean.
	 */
	@Override
	public void setSelected(boolean isSel) {
		super.setSelected( isSel );
		// The state after the super call is used, so the panel matches the action's stored state.
		controller.getVesselPanel().showVesselTree(this.isSelected());
	}
}
