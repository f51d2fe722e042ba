package com.fenvonor.jiveX.viewer.components.function.waveform.leadpanels;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default renderer for objects in the JTable.
 */
public class WaveformCellRenderer extends DefaultTableCellRenderer {
	
	/**
	 * Returns the component configured by the default renderer.
	 * 
	 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
	 *      java.lang.Object, boolean, boolean, int, int)
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// This adds no behaviour; cells render exactly as DefaultTableCellRenderer draws them.
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	}

}
