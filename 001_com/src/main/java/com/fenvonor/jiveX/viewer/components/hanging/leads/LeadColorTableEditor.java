package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.dicomTk.waveform.model.TraceDescriptor;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.table.SortedTableModel;
import com.fenvonor.jiveX.viewer.components.function.waveform.actions.WaveformLeadActions;
import com.fenvonor.jiveX.viewer.components.function.waveform.renderers.ColorCellEditor;

import java.awt.Color;

/**
 * Color cell editor that writes the chosen color into the color column of the lead table.
 */
public class LeadColorTableEditor extends ColorCellEditor
{
	public LeadColorTableEditor (WaveformLeadActions owner, VisusJTable table)
	{
		super(owner, table);
	}
	
	@Override
	protected void setRowColor (Color color, int lead)
	{
		// The color goes to column 1 of the row that holds the lead with the given index, as rows
		// may be reordered.
		SortedTableModel model = (SortedTableModel)getTable().getModel();
		for (int row = 0; row < model.getRowCount(); row++)
		{
			if (((TraceDescriptor)model.getElement(row)).getIndex() == lead)
				getTable().setValueAt(color, row, 1);
		}
	}
}
