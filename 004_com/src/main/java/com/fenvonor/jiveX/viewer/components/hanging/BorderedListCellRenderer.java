/*
 * Draws a line border in the grid border colour around selected list cells, on top of
 * DefaultListCellRenderer's usual rendering.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.viewer.components.grid.render.GridColors;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public class BorderedListCellRenderer extends DefaultListCellRenderer {

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        // No else branch is needed: the superclass call sets the border again on every call, so
        // cells that are no longer selected lose the line border.
        if (isSelected) {
            ((JComponent) comp).setBorder(CezanneBorderFactory.createLineBorder(GridColors.BORDER_COLOR));
        }
        return comp;
    }
}
