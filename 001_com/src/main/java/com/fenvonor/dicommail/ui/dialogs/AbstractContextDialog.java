/*
 * Base for dialogs that need the shared mail service, which it keeps on top of the panel-dialog
 * behaviour for subclasses to hand to their panels.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;

import java.awt.Window;

public abstract class AbstractContextDialog<T extends AbstractActionPanel> extends AbstractPanelDialog<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Assigned only after the super constructor returns, so it is still null during any superclass
	 * constructor code.
	 */
	protected final DicomMailService context;

	public AbstractContextDialog(Window owner, ModalityType modality, String titleKey, DicomMailService context) {
		super(owner, modality, titleKey);
		this.context = context;
	}
}
