/*
 * Handles the CMD_CIRCSHUTTERNEW action: it passes the event to the model's ShutterController and
 * then sets shutter type 0, where RectShutterCommand uses 1 and PolyShutterCommand 2.
 */
package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
class CircleShutterCommand extends ResourceAction {
	final private ShutterComboModel		model;

	CircleShutterCommand(ShutterComboModel model, String actionKey) {
		super(actionKey);
		this.model = model;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		model.shutterController.applyAction(e);
		model.shutterController.setShutterType(0);
	}
}
