/*
 * Forwards item events to the single TaskbarItemView it was built for: a change triggers a full
 * refresh, a text change replaces only the label text.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import java.util.EventListener;

public class TaskbarItemListener implements EventListener {
	private final TaskbarItemView items;

	public TaskbarItemListener(final TaskbarItemView items) {
		this.items = items;
	}

	public final void onItemChanged() {
		items.refresh();
	}

	public final void onTextChanged(final String str) {
		items.setLabelText(str);
	}
}
