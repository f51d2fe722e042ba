/*
 * Checks DPI choices in the editable dpi combo of the paper print preview and passes accepted
 * values to the preview model. A deselect event only remembers the item being left. The selection
 * event that follows either takes a listed entry as it is or parses the new value and checks its
 * range. When the check fails, it shows a warning and puts the remembered item back.
 */
package com.fenvonor.jiveX.viewer.tools.awt.print.container;

import com.fenvonor.jiveX.tools.swing.VisusOptionPane;
import com.fenvonor.jiveX.viewer.tools.awt.print.PrintUtilities;
import com.fenvonor.tools.lang.StringTool;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.UIManager;

class DpiComboListener implements ItemListener {
	final PrintPreviewDialog owner;
	/**
	 * Item deselected just before the current selection; used to restore the combo after a
	 * rejected value, and null until the first deselect event.
	 */
	Object pendingItem;

	DpiComboListener(PrintPreviewDialog printpreviewdialog) {
		super();
		owner = printpreviewdialog;
		pendingItem = null;
	}

	@Override
	public void itemStateChanged(ItemEvent itemevent) {
		if (itemevent.getStateChange() == ItemEvent.DESELECTED) {
			pendingItem = itemevent.getItem();
		} else {
			int selected = owner.dpiCombo.getSelectedIndex();

			// An index of -1 means the selected value is not one of the listed entries, for
			// example typed text such as "250", so it has to be checked.
			if (selected < 0) {
				int dpiSize = PrintUtilities.getPrintDpiThreshold();
				int selectedDpi = -1;
				boolean converted = true;
				try {
					selectedDpi = Integer.parseInt(itemevent.getItem()
							.toString());
				} catch (Exception e) {
					converted = false;
				}

				// Accepts 100 up to the PrintUtilities threshold, both ends included. Text that is
				// not a number fails the parse and also ends in the warning.
				if (converted && selectedDpi <= dpiSize && selectedDpi >= 100) {
					owner.previewModel.setDpi(selectedDpi);
					return;
				}

				String title = owner.resources
						.getResourceString("printjob.dpi.warning.title");
				String template = owner.resources
						.getResourceString("printjob.dpi.warning.text");
				String okText = UIManager.getDefaults().getString(
						"OptionPane.okButtonText");
				// Fills ${value} with the rejected text, ${min} with 100 and ${max} with the
				// threshold.
				template = StringTool.replaceString(template, "${value}",
						itemevent.getItem().toString());
				template = StringTool.replaceString(template, "${min}",
						String.valueOf(100));
				template = StringTool.replaceString(template, "${max}",
						String.valueOf(PrintUtilities
								.getPrintDpiThreshold()));
				Object[] options = { okText };
				VisusOptionPane.showOptionDialog(null, template, title, 0, 2, null, options,
						options[0]);
				if (pendingItem != null) {
					owner.dpiCombo.setSelectedItem(pendingItem);
				}
			} else {
				int newDpi = Integer.parseInt((String) owner.dpiCombo
						.getItemAt(selected));
				owner.previewModel.setDpi(newDpi);
			}
		}

	}
}
