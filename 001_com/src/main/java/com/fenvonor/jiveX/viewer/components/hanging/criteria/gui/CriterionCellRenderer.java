/*
 * Renders each list entry, which must be a CriteriaNode, as an IconLabel showing the node's label,
 * plus a series icon for series nodes. The default renderer still runs first so the new label can
 * copy its selection-dependent colours.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.IconLabel;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriteriaNode;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

public class CriterionCellRenderer extends DefaultListCellRenderer {

	private static final Icon seriesIcon = FileAccess.getIcon("com/fenvonor/jiveX/tools/criteria/gui/resources/icons/seriesIcon.gif");
	
	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		// Called only for its foreground and background colours; the component it returns is not
		// shown.
		Component result = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		CriteriaNode node = (CriteriaNode) value;
		String label = node.getLabel();
		
		IconLabel res = new IconLabel();
		res.setText(label);
		if (node.isSeries()) {
			res.setIcon(seriesIcon);
		}
		// Opaque so the copied background is actually painted behind the text.
		res.setOpaque(true);
		res.setForeground(result.getForeground());
		res.setBackground(result.getBackground());
		return res;
	}

}
