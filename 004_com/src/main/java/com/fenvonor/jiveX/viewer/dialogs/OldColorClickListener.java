/*
 * Listens on the previous-color swatch: a click reads the label's background at that moment and
 * selects that color in the dialog's color combo, reusing the stored previous color.
 */
package com.fenvonor.jiveX.viewer.dialogs;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

class OldColorClickListener  extends MouseAdapter {
	final JLabel prevColorLabel;
	final AbstractColorDialog dialog;
	OldColorClickListener(AbstractColorDialog dialog,JLabel prevColorLabel) {
		this.dialog=dialog;
		this.prevColorLabel=prevColorLabel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		dialog.colorCombo.setSelectedItem(prevColorLabel.getBackground());
	}
}
