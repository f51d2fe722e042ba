/*
 * Shows one TaskbarItem as a progress bar plus a label. Both components are made lazily by their
 * getters, and refresh, setLabelText and reset use the fields directly, so both getters must have
 * been called first. setItem detaches the previous item and attaches this view's listener; since
 * an item holds one listener, the view bound last is the only one it updates.
 */
package com.fenvonor.dicommail.tools.swing.taskbar;

import com.fenvonor.jiveX.tools.swing.views.ab.BoundLabel;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class TaskbarItemView {
	private static final String SEPARATOR = " / ";
	/**
	 * One listener per view, handed to whichever item is bound.
	 */
	private final TaskbarItemListener listener = new TaskbarItemListener(this);
	private BoundLabel label;
	private JProgressBar progressBar;
	private TaskbarItem item;

	JProgressBar getProgressBar() {
		// Starts with maximum 1, value 0 and no painted string, the same state reset() restores.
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
			label = new BoundLabel();
		}
		return label;
	}

	final void setItem(final TaskbarItem item) {
		// Detach the old item so its later changes stop reaching this view.
		if (this.item != null) {
			this.item.listener = null;
		}
		this.item = item;
		// Refresh runs before the listener is attached; item must not be null, since the last line
		// dereferences it.
		refresh();
		item.listener = listener;
	}

	final void refresh() {
		if (item != null) {
			final StringBuilder status = new StringBuilder(32);
			// With maximum 0 or less the painted string stays empty; value 3 with maximum 10 gives
			// "3 / 10".
			if (item.maximum > 0) {
				status.append(Integer.toString(item.value));
				status.append(SEPARATOR);
				status.append(item.maximum);
			}
			progressBar.setStringPainted(true);
			progressBar.setString(status.toString());
			progressBar.setToolTipText(item.tooltip);
			progressBar.setMaximum(item.maximum);
			progressBar.setValue(item.value);
			label.setText(item.text);
		}
	}

	final void setLabelText(final String str) {
		label.setText(str);
	}

	/**
	 * Keeps the item reference but stops it from calling back into this view.
	 */
	public final void unbind() {
		if (item != null) {
			item.listener = null;
		}
	}

	/**
	 * Clears the display only; the bound item and its listener are left as they are.
	 */
	public final void reset() {
		progressBar.setStringPainted(false);
		progressBar.setString("");
		progressBar.setToolTipText("");
		progressBar.setMaximum(1);
		progressBar.setValue(0);
		label.setText("");
	}
}
