/*
 * Action that, when fired, makes the panel's tree editor append a new merged-series group node
 * with no items under the root.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class AddSeriesAction extends ActionBase {
	final ProtocolMergePanel panel;
	
	AddSeriesAction(ProtocolMergePanel panel, String actionID) {
		super(actionID);
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		panel.editor.addNewNode();
	}

}
