/*
 * Reacts to selection changes in the analysis panel's stenosis table. The remove-stenosis action
 * is enabled whenever any row is selected. Once a selection settles, the lead row's values are
 * copied into the measurement fields.
 */
package com.fenvonor.jiveX.viewer.components.function.vessel;

import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class StenosisSelectionListener implements ListSelectionListener {

	final VesselAnalysisPanel owner;

	StenosisSelectionListener(final VesselAnalysisPanel owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		ListSelectionModel model = (ListSelectionModel)e.getSource();
		owner.resources.getAction("CMD_REMOVE_STENOSIS").setEnabled(!model.isSelectionEmpty());

		// Adjusting events still update the action but skip the field copy, so a drag does not
		// rewrite the fields for every row it passes. Cells 1, 2 and 3 go to the stenosis, normal
		// and percent fields in that order.
		if (!model.isSelectionEmpty() && !model.getValueIsAdjusting()) {
			owner.stenosisField.setText((String)owner.stenosisTable.getTable().getModel().getValueAt(model.getLeadSelectionIndex(), 1));
			owner.normalField.setText((String)owner.stenosisTable.getTable().getModel().getValueAt(model.getLeadSelectionIndex(), 2));
			owner.percentField.setText((String)owner.stenosisTable.getTable().getModel().getValueAt(model.getLeadSelectionIndex(), 3));
		}
	}
}
