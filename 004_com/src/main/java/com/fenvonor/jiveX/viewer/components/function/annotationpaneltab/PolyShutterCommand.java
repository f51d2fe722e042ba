package com.fenvonor.jiveX.viewer.components.function.annotationpaneltab;

import com.fenvonor.jiveX.tools.resources.actions.ResourceAction;

import java.awt.event.ActionEvent;

/**
 * Handles the CMD_POLYSHUTTERNEW action: it passes the event to the model's ShutterController and
 * then sets shutter type 2, where CircleShutterCommand uses 0 and RectShutterCommand 1.
 */
@SuppressWarnings("serial")
class PolyShutterCommand extends ResourceAction {
	final private ShutterComboModel		model;

	PolyShutterCommand(ShutterComboModel model, String actionKey) {
		super(actionKey);
		this.model = model;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		model.shutterController.applyAction(e);
		model.shutterController.setShutterType(2);
	}
}
