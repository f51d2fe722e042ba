package com.fenvonor.jiveX.viewer.components.hanging.waveform;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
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
	protected void setLeadColor(Color color, int row) {
		// The table model must accept a Color in column 1 for the chosen row.
		getTable().setValueAt(color, row, 1);
	}

}
