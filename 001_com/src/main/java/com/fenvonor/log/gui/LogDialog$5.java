/*
 * Switches the shown log when an entry is selected in the primary list, clearing any running
 * search first.
 */
package com.fenvonor.log.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class LogDialog$5 implements ItemListener
{
	final LogDialog dialog;

	LogDialog$5(final LogDialog dialog)
	{
		this.dialog = dialog;
	}

	public void itemStateChanged(final ItemEvent ie)
	{
		if (ie.getStateChange() == ItemEvent.SELECTED)
		{
			dialog.resetSearch();
			final LogFileListEntry le = (LogFileListEntry) ie.getItem();
			// Equality compares path, kind and label, so an entry that is already selected is not
			// shown again.
			if (le.equals(dialog.logFiles.getSelectedEntry()) == false) {
				dialog.logFiles.selectEntry(le);
				dialog.showEntry(le);
			}
		}
	}
}
