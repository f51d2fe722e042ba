/*
 * Renders a TaskbarItem as a progress bar and label, binding itself to the item through a
 * TaskViewListener. getProgressBar and getLabel create the components lazily and must be called
 * before bind, refresh, setLabelText or reset, which use the fields directly.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import com.fenvonor.jiveX.tools.swing.views.labels.VisusLabel;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class TaskbarItemView {
	private static final String SEPARATOR = " / ";
	private final TaskViewListener listener = new TaskViewListener(this);
	private VisusLabel label;
	private JProgressBar progressBar;
	private TaskbarItem item;

	JProgressBar getProgressBar() {
		if (progressBar == null) {
			progressBar = new JProgressBar();
			progressBar.setStringPainted(false);
			progressBar.setMaximum(1);
			progressBar.setValue(0);
		}
		return progressBar;
	}

	JLabel getLabel() {
		if (label == null) {
			label = new VisusLabel();
		}
		return label;
	}

	/**
	 * Detaches the previous item's listener so it stops redrawing this view, and refreshes before
	 * attaching the new one.
	 */
	final void bind(final TaskbarItem item) {
		if (this.item != null) {
			this.item.listener = null;
		}
		this.item = item;
		refresh();
		item.listener = listener;
	}

	final void refresh() {
		if (item != null) {
			final StringBuilder builder = new StringBuilder(32);
			// Text is painted only with a positive maximum: value 3 with maximum 10 gives "3 /
			// 10"; maximum 0 paints an empty string.
			if (item.maximum > 0) {
				builder.append(Integer.toString(item.value));
				builder.append(SEPARATOR);
				builder.append(item.maximum);
			}
			progressBar.setStringPainted(true);
			progressBar.setString(builder.toString());
			progressBar.setToolTipText(item.tooltip);
			progressBar.setMaximum(item.maximum);
			progressBar.setValue(item.value);
			label.setText(item.text);
		}
	}

	final void setLabelText(final String text) {
		label.setText(text);
	}

	/**
	 * Clears only the item's listener; the item stays referenced and refresh still draws it.
	 */
	public final void unbind() {
		if (item != null) {
			item.listener = null;
		}
	}

	public final void reset() {
		progressBar.setStringPainted(false);
		progressBar.setString("");
		progressBar.setToolTipText("");
		progressBar.setMaximum(1);
		progressBar.setValue(0);
		label.setText("");
	}
}
