/*
 * Action that sets the sort order keyed by MergedSeries.sagittalSortOrder, descending, on the
 * merged-series group selected in the editor's tree.
 */
package com.fenvonor.jiveX.viewer.components.hanging.merge.editor;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.viewer.components.hanging.mergedseries.MergedSeries;

import java.awt.event.ActionEvent;

class SortSagittalDescendingAction extends ActionBase {
	final ProtocolMergePanel panel;
	
	SortSagittalDescendingAction(ProtocolMergePanel panel, String actionID) {
		super(actionID);
		this.panel = panel;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// false asks for descending order; without a selected group node the editor changes
		// nothing.
		panel.editor.setNodeProperty(MergedSeries.sagittalSortOrder, false);
	}

}
