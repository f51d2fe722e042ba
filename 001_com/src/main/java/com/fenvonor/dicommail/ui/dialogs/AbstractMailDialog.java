/*
 * Root of these mail dialogs: it loads the dicom mail resource registry, builds a message box tied
 * to the dialog's title key, and sets a localized title that stays bound to that key. Subclasses
 * use resources for text and messages to report errors.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCloseDialog;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Window;

public abstract class AbstractMailDialog extends OkCloseDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * A field initializer runs before the constructor body, so messages and initTitle below can
	 * already use the registry.
	 */
	protected final ResourceActionRegistry resources = ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false);
	
	protected final MessageBox messages;

	public AbstractMailDialog(Window owner, ModalityType modality, String titleKey) {
		super(owner, modality);
		messages = new MessageBox(this, resources.getResourceManager(), titleKey);
		initTitle(titleKey);
	}
	
	private void initTitle(String titleKey) {
		setTitle(resources.getText(titleKey));
		// Binding after setTitle keeps the title in step with the resource key; setTitle only
		// shows the current text.
		bindTitle(resources, titleKey);
	}
}
