package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.result.textModule.TextModule;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer fuer die Textmodule
 *
 *
 *
 */
class TextModuleCellRenderer extends JLabel implements ListCellRenderer {

	public TextModuleCellRenderer() {
		// JLabel is not opaque by default; without this the selection background would not be
		// painted.
		setOpaque(true);
	}

	/**
	 * Returns this same label for every cell. Each value must be a TextModule, and neither index
	 * nor focus changes the look.
	 */
	@Override
	public Component getListCellRendererComponent(
		JList list,
		Object value, // value to display
		int index, // cell index
		boolean isSelected, // is the cell selected
		boolean cellHasFocus)  // the list and the cell have the focus
	{
		// 'value' is a text module; show its display name
		String name = ((TextModule) value).getModuleName();

		setText(name);

		setBackground(isSelected ? list.getSelectionBackground()
		                         : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground()
		                         : list.getForeground());
		return this;
	}
}
