/*
 * Registered as CAPTURE_ORDER_DOWN; passes false to CaptureTableActions.moveCapture with the
 * dialog's table and viewer bean, mirroring OrderUpAction, which passes true. It is disabled at
 * construction when no viewer is ready.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.capture.CaptureTableActions;

import java.awt.event.ActionEvent;

class OrderDownAction extends ActionBase {
	final CapturesDialog dialog;
	OrderDownAction(CapturesDialog dialog, String name) {
		super(name);
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CaptureTableActions.moveCapture(false, dialog.capturesTable, dialog.viewerBean);
	}
}
