/*
 * Registered as CAPTURE_ORDER_UP; passes true to CaptureTableActions.moveCapture with the dialog's
 * table and viewer bean, mirroring OrderDownAction, which passes false. It is disabled at
 * construction when no viewer is ready.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.capture.CaptureTableActions;

import java.awt.event.ActionEvent;

class OrderUpAction extends ActionBase {
	final CapturesDialog dialog;

	OrderUpAction(CapturesDialog dialog, String name) {
		super(name);
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CaptureTableActions.moveCapture(true, dialog.capturesTable, dialog.viewerBean);
	}
}
