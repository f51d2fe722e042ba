/*
 * Menu action that applies one fixed DicomWindow to the windowing panel when fired, and reports
 * whether the panel's active window equals it so the current choice can be shown.
 */
package com.fenvonor.jiveX.viewer.components.function.generalpaneltab;

import com.fenvonor.dicomTk.util.DicomWindow;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class DicomWindowAction extends BaseAction
{
	private static final long serialVersionUID = 1L;

	private DicomWindow window;
	private WindowingPanel2 panel;

	public DicomWindowAction(WindowingPanel2 panel, DicomWindow window, String key)
	{
		super(key);

		this.panel = panel;
		this.window = window;

		setShortDescription(key);

		setLocalizedBy(this);
	}

	public void actionPerformed(ActionEvent e)
	{
		panel.applyWindow(window, true);
	}

	/**
	 * Returns false when the panel has no active window; otherwise compares with
	 * DicomWindow.equals rather than by identity.
	 */
	public boolean isCurrentWindow() {
		DicomWindow current = panel.getActiveWindow();
		return current!=null && current.equals(window);
	}
}
