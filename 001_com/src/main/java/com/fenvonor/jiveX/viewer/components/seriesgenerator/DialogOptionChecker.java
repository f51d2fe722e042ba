/*
 * Asks a yes/no question through VisusOptionPane and reports whether the button the user picked
 * equals the expected option value.
 */
package com.fenvonor.jiveX.viewer.components.seriesgenerator;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;

import java.awt.Component;

public class DialogOptionChecker {

	public boolean isDialogOption(final Component parentComponent, final Object messsage, final String title,
			final int option) {

		int selectedValue = VisusOptionPane.showYesNoDialog(parentComponent, messsage, title, true);

		return (selectedValue == option);
	}
}
