package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

/**
 * <p>
 * ShowVesselEditorAction class.
 * </p>
 */
class ShowVesselEditorAction extends ActionBase
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ShowVesselEditorAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ShowVesselEditorAction(VesselController controller, String id) {
		super( id );
		this.controller = controller;
	}

	/**
	 * <p>
	 * showEditor.
	 * </p>
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Every trigger calls the panel; no selection state is checked.
		controller.getVesselPanel().showVesselEditor();
	}
}
