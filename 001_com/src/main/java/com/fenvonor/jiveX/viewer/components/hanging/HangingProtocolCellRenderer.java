/*
 * List cell renderer that keeps the default look of each entry and adds a line border in the
 * overlay highlight fill colour to the selected cell.
 */
package com.fenvonor.jiveX.viewer.components.hanging;

import com.fenvonor.jiveX.viewer.components.overlay.painter.OverlayPainter;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

public class HangingProtocolCellRenderer extends DefaultListCellRenderer {

	public HangingProtocolCellRenderer() {
		super();
	}
		
	@Override
	public Component getListCellRendererComponent(	
		JList list,
		Object value,
		int index,
		boolean isSelected,
		boolean cellHasFocus) {
			
			Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Unselected cells keep the border the superclass assigns on every call, so the
			// highlight border does not linger on the reused component.
			if (isSelected) {
				((JComponent)comp).setBorder(CezanneBorderFactory.createLineBorder(OverlayPainter.highlightFill));
			}
			return comp;

	}

}
