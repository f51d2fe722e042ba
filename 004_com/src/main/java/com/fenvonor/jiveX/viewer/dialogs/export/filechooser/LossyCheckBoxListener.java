/*
 * Copies the check box's selected state into lossy on the owning panel's shared Jp2kEncodeParam
 * each time the box fires an action event, such as a user click.
 */
package com.fenvonor.jiveX.viewer.dialogs.export.filechooser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

class LossyCheckBoxListener implements ActionListener {

	final JCheckBox checkBox;

	final Jp2kParametersPanel owner;

	LossyCheckBoxListener(final Jp2kParametersPanel panel, final JCheckBox c) {
		owner = panel;
		checkBox = c;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.parameters.lossy = checkBox.isSelected();
	}

}
