package com.fenvonor.jiveX.viewer.components.function.vessel;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

/**
 * <p>
 * ImageCaptureToolAction class.
 * </p>
 */
class ImageCaptureToolAction extends ResourceAction
{
	final VesselController controller;

	/**
	 * <p>
	 * Constructor for ImageCaptureToolAction.
	 * </p>
	 * 
	 * @param id
	 *            a {@link java.lang.String} object.
	 */
	ImageCaptureToolAction(VesselController controller, String id) {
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
			// The view root is read fresh from VesselAnalysisManager on each click.
			controller.getVesselPanel().setSingleViewCapture(controller.getSessionUserName(), true);
		}
		else {
			controller.getVesselPanel().setSingleViewCapture(controller.getSessionUserName(), false);
		}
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
		// Only a false-to-true change records the command. Deselecting turns capture off, while
		// reselecting an already selected action leaves capture as it is.
		if ((!oldState && this.isSelected()) ) {
			controller.vesselTabState.setActiveCommand(this.getCommand());
		}
		else if (!this.isSelected())
		{
		controller.getVesselPanel().setSingleViewCapture(controller.getSessionUserName(), false);

		}
	}
}
