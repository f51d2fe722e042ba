/*
 * List renderer that reuses one label for every cell, showing each text module's name with the
 * list's normal or selection colors.
 */
package com.fenvonor.jiveX.tools.result.editor;

import com.fenvonor.jiveX.tools.result.textModule.TextModule;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class TextModuleCellRenderer extends JLabel implements ListCellRenderer {
    public TextModuleCellRenderer() {
      // An opaque label is needed so the background color set for each cell is actually painted.
      setOpaque(true);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value,
            int index, boolean isSelected, boolean cellHasFocus) {
        // Each list value must be a TextModule, or this cast fails.
        TextModule data = (TextModule) value;
        setText(data.getName());
    	setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    	setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
        return this;
    }
}
