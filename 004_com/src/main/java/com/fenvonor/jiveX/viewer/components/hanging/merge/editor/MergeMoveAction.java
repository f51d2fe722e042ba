/*
 * Action that moves the entry selected in the host's series list into the merge tree through the
 * panel's addSelectedSeries.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class MergeMoveAction extends ActionBase {
	final ProtocolMergePanel panel;
	
	MergeMoveAction(ProtocolMergePanel panel, String actionID) {
		super(actionID);
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		panel.addSelectedSeries();
	}

}
