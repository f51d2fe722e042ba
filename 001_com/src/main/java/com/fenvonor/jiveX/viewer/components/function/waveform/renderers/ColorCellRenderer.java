/*
 * Renders color values as swatches in both lists and tables. Each call first lets the matching
 * Swing default renderer prepare itself for the cell. When the value is a Color, that color
 * becomes the label background and the label text is cleared. Any other value keeps the default
 * rendering.
 */
package com.fenvonor.jiveX.viewer.components.function.waveform.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class ColorCellRenderer implements ListCellRenderer, TableCellRenderer {
		
	/**
	 * One default renderer of each kind is reused for every cell. The casts back succeed because
	 * each default renderer returns itself as the component.
	 */
	DefaultListCellRenderer listRenderer= new DefaultListCellRenderer();
	DefaultTableCellRenderer tableRenderer= new DefaultTableCellRenderer();

	private void applyColor(JLabel comp, Object value) {
		
		if (value != null && value instanceof Color) {
			
			comp.setBackground((Color)value);
			comp.setText("");
		}
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int row, boolean isSelected, boolean hasFocus) {
		listRenderer= (DefaultListCellRenderer)listRenderer.getListCellRendererComponent(list, value, row, isSelected, hasFocus);
		applyColor(listRenderer, value);
		return listRenderer;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		tableRenderer = (DefaultTableCellRenderer)tableRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		applyColor(tableRenderer, value);
		return tableRenderer;
	}
}
