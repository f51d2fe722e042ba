/*
 * Action that dissolves the selected merged group: the editor removes the group node and gives its
 * series names back to the host panel.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class RemoveMergedSeriesAction extends ActionBase {
	final ProtocolMergePanel panel;
	
	RemoveMergedSeriesAction(ProtocolMergePanel panel, String actionID) {
		super(actionID);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.editor.loadSeriesOptions();
	}

}
