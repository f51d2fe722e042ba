/*
 * Registered as CAPTURE_TRASH; hands the dialog's table, viewer bean and selection listener to
 * CaptureTableActions.selectCapture, and is disabled at construction when no viewer is ready.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.capture.CaptureTableActions;

import java.awt.event.ActionEvent;

class TrashAction extends ActionBase {
	final CapturesDialog dialog;
	TrashAction(CapturesDialog dialog, String name) {
		super(name);
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CaptureTableActions.selectCapture(dialog.capturesTable, dialog.viewerBean, dialog.selectionListener);
	}
}
