/*
 * Action behind the matrix toggle button: it asks its MatrixSelectionPanel to open the layout
 * popup under the event source, then repaints the button's parent.
 */
package com.fenvonor.jiveX.viewer.components.grid;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;

import java.awt.event.ActionEvent;

class OpenLayoutPopupAction extends ActionBase{
		
		final MatrixSelectionPanel panel;
		
		OpenLayoutPopupAction(MatrixSelectionPanel panel, String name){
			super(name);
			this.panel=panel;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			panel.showPopup(e.getSource());
			panel.toggleButton.getParent().repaint();

		}
		
	   }
