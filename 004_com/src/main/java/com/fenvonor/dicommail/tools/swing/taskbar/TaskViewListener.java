/*
 * Handle a TaskbarItem keeps to reach its bound TaskbarItemView: refresh redraws the view from the
 * item, setLabel replaces the label text.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import java.util.EventListener;

public class TaskViewListener implements EventListener {
	private final TaskbarItemView view;

	public TaskViewListener(final TaskbarItemView view) {
		this.view = view;
	}

	public final void refresh() {
		view.refresh();
	}

	public final void setLabel(final String label) {
		view.setLabelText(label);
	}
}
