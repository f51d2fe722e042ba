/*
 * Registered as CAPTURE_RESETSORTING; calls CaptureTableActions.reloadCaptures with the dialog's
 * table and viewer bean. CapturesDialog disables it at construction when CaptureManager reports no
 * viewer ready.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.capture.CaptureTableActions;

import java.awt.event.ActionEvent;

class ResetSortingAction extends ActionBase {
	final CapturesDialog dialog;

	ResetSortingAction(CapturesDialog dialog,String name){
		super(name);
		this.dialog=dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		CaptureTableActions.reloadCaptures(dialog.capturesTable, dialog.viewerBean);
	}

}
