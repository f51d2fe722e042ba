package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.result.textModule.TextModule;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders the text modules (text blocks) of the editor's module list by their module name.
 */
class TBListCellRenderer extends JLabel implements ListCellRenderer {

	private static final long serialVersionUID = 1L;

	public TBListCellRenderer() {
		// opaque, so the selection background is painted
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		setText(value instanceof TextModule ? ((TextModule) value).getModuleName() : String.valueOf(value));
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		return this;
	}
}
