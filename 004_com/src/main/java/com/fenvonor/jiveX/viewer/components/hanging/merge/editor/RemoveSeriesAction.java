/*
 * Action that takes the selected series item out of its merged group and returns its name to the
 * host panel.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RemoveSeriesAction extends ActionBase {
	final ProtocolMergePanel panel;
	
	RemoveSeriesAction(ProtocolMergePanel panel, String actionID) {
		super(actionID);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.removeSelectedSeries();
	}

}
