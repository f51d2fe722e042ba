/*
 * Lets a dialog's content be a single action panel made by the subclass. On OK the panel validates
 * itself first, and the dialog only closes if that succeeds. On dispose the panel is cleaned up.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;

import java.awt.Window;

import javax.swing.JPanel;

public abstract class AbstractPanelDialog<T extends AbstractActionPanel> extends AbstractMailDialog {

	private static final long serialVersionUID = 1L;

	protected T panel;

	public AbstractPanelDialog(Window owner, ModalityType modality, String titleKey) {
		super(owner, modality, titleKey);
	}

	@Override
	protected JPanel createContentPanel() {
		// The panel is made once and reused if the content panel is asked for again.
		if (panel == null) {
			panel = createPanel();
		}
		return panel;
	}
	
	protected abstract T createPanel();
	
	@Override
	protected void confirm() {
		try {
			// If initialize throws, super.confirm is skipped, so the dialog stays open and the
			// user sees the translated message instead.
			panel.initialize();
			super.confirm();
		} catch(DicomMailTranslatableException e) {
			messages.showMessage(e.getResourceKey(), 2);
		}
	}
	
	@Override
	public void dispose() {
		// Needs the panel to exist, meaning the layout must have been built before dispose.
		panel.cleanup();
		super.dispose();
	}
}
