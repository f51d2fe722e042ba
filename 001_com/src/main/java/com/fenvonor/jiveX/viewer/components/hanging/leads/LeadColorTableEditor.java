package com.fenvonor.jiveX.viewer.components.hanging.leads;

import com.fenvonor.jiveX.tools.swing.VisusJTable;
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
	protected void setRowColor (Color color, int row)
	{
		// The color always goes to column 1 of the given row.
		getTable().setValueAt(color, row, 1);
	}
}
