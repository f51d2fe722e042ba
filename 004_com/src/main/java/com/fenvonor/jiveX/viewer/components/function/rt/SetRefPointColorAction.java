/*
 * Lets the user pick the reference point color: the hex text in its color code field seeds a color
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

class SetRefPointColorAction extends ActionBase {

	final RtConfigDialog dialog;

	SetRefPointColorAction(RtConfigDialog dialog, String id) {
		super(id);
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent event) {

		JTextField field = dialog.owner
				.getTextField("CMD_HP_RT_HTMLCOLORCODEREFPOINT");
		String s = field.getText();
		if (!StringTool.isDefined(s)) {
			s = "0";
		}
		Color startColor = Color.decode("#" + s);
		Color newColor = JColorChooser.showDialog(dialog.owner,
				dialog.resourceProvider
				.getResourceString("rtRefPointColorChooserTitle"),
				startColor);

		// Only a confirmed choice is applied; a cancelled chooser returns null and the field keeps
		// its text.
		if (newColor != null) {
			startColor = newColor;
			// Same six-digit encoding as setColorField: red 0xff0000 gives "ff0000" directly,
			// while darker colors are left-padded with zeros.
			s = "000000"
					+ java.lang.Integer.toString(startColor.getRGB() & 0xFFFFFF,
							16);
			field.setText(s.substring(s.length() - 6));
			dialog.setChanged(true);
		}
	}
}
