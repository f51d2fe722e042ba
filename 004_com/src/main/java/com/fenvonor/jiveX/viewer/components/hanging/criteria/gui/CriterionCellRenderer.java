/*
 * Draws each list entry, which must be a CriterionNode, as a new IconLabel showing the node's
 * label, plus a series icon for series nodes.
 */
package com.fenvonor.jiveX.viewer.components.hanging.criteria.gui;

import com.fenvonor.jiveX.tools.swing.IconLabel;
import com.fenvonor.jiveX.viewer.components.hanging.criteria.gui.criteriontree.CriterionNode;
import com.fenvonor.tools.io.FileAccess;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Renderer fur Criterion Attribute im Hanging Protokoll Dialog
 *
 */
public class CriterionCellRenderer extends DefaultListCellRenderer{
	
	private static final Icon SERIES_ICON = FileAccess.getIcon("com/fenvonor/jiveX/tools/criteria/gui/resources/icons/seriesIcon.gif");

	/*
	 * (non-Javadoc)
	 * @see javax.swing.DefaultListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
	 */
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
		// The default renderer runs only to work out the colours for the selected or focused
		// state; its component is not returned.
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		CriterionNode node = (CriterionNode)value;
		String label = node.getLabel();
		IconLabel iconLabel = new IconLabel();
		iconLabel.setText(label);
		// Other node kinds get a label with no icon.
		if(node.isSeries()){
			iconLabel.setIcon(SERIES_ICON);
		}
		// The label must be opaque, or the copied background is not painted and selected rows lose
		// their highlight.
		iconLabel.setOpaque(true);
		iconLabel.setForeground(comp.getForeground());
		iconLabel.setBackground(comp.getBackground());
		return iconLabel;
	}
}
