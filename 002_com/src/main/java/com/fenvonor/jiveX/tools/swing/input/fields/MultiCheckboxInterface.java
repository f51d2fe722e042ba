/*
 * Exposes what a helper needs from a multi-checkbox field: the popup, its trigger button, the box
 * list and panel, the close time, and sorting.
 */
package com.fenvonor.jiveX.tools.swing.input.fields;

import com.fenvonor.jiveX.tools.swing.VisusJDialog;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public interface MultiCheckboxInterface {
	public long getDialogCloseTimestamp();

	public VisusJDialog getSelectionDialog();

	public JButton getSelectionButton();

	public List<JCheckBox> getCheckBoxes();

	public void sortBoxes();

	public JPanel getCheckBoxPanel();
}
