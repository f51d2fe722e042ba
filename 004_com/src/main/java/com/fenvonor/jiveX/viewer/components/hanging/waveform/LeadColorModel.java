package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.dicomTk.waveform.model.ChannelDescriptor;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.LeadActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.render.ColorCellEditor;

import java.awt.Color;

/**
 * LeadColorModel, a ColorCellEditor that writes the chosen lead color into the lead table.
 * 
 */
public class LeadColorModel extends ColorCellEditor {

	/**
	 * Creates a new LeadColorModel.
	 * 
	 * @param leadActions the LeadActions object
	 * @param leadTable the corresponding VisusJTable
	 */
	public LeadColorModel(LeadActions leadActions, VisusJTable leadTable) {
		// leadActions may be null, as LeadNavigationPanel passes it.
		super(leadActions, leadTable);
	}

	@Override
	protected void setLeadColor(Color color, int order) {
		// The table model must accept a Color in column 1 for the row that holds the lead with the
		// given order, as rows may be reordered.
		SortedTableModel model = (SortedTableModel) getTable().getModel();
		for (int row = 0; row < model.getRowCount(); row++) {
			if (((ChannelDescriptor) model.getElement(row)).getOrder() == order) {
				getTable().setValueAt(color, row, 1);
			}
		}
	}

}
