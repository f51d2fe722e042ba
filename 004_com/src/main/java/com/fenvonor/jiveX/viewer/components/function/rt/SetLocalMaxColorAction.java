/*
 * Lets the user pick the local-max color: the hex text in its color code field seeds a color
 * chooser, empty text starting at black, and a confirmed choice replaces the field text and marks
 * the dialog changed.
 */
package com.fenvonor.jiveX.viewer.components.function.rt;

import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.tools.lang.StringTool;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.JColorChooser;
import javax.swing.JTextField;

class SetLocalMaxColorAction extends ActionBase {

	final RtConfigDialog dialog;

	SetLocalMaxColorAction(RtConfigDialog rtConfigDialog, String id) {
		super(id);
		this.dialog = rtConfigDialog;
	}

	public void actionPerformed(ActionEvent e) {

		JTextField field = dialog.owner
				.getTextField("CMD_HP_RT_HTMLCOLORCODELOCALMAX");
		String s = field.getText();
		if (!StringTool.isDefined(s)) {
			s = "0";
		}
		Color startColor = Color.decode("#" + s);
		Color newColor = JColorChooser.showDialog(dialog.owner,
				dialog.resourceProvider.getResourceString("rtLocalMaxColorChooserTitle"), startColor);

		// A cancelled chooser returns null and changes nothing.
		if (newColor != null) {
			startColor = newColor;
			// Alpha is masked off and the zero padding keeps leading zeros: green 0x00ff00 gives
			// "ff00", padded to "000000ff00", cut to the last six characters "00ff00".
			s = "000000"
					+ java.lang.Integer.toString(startColor.getRGB() & 0xFFFFFF, 16);
			field.setText(s.substring(s.length() - 6));
			dialog.setChanged(true);
		}

	}
}
