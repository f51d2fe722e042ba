/*
 * A document-modal OK/Cancel dialog that edits a configuration as XML in an editable
 * XMLEditorPanel. Both accessors cast panelContent to XMLEditorPanel and fail with
 * ClassCastException if it holds any other panel type.
 */
package com.fenvonor.jiveX.tools.config.xmleditor;

import com.fenvonor.jTools.configManager.main.ConfigurationElement;
import com.fenvonor.jiveX.tools.swing.dialogs.OkCancelDialog;

import java.awt.Dialog;
import java.io.IOException;

import javax.swing.JPanel;

public class XMLEditorDialog extends OkCancelDialog {
	
	private static final long serialVersionUID = 1L;
	
	public XMLEditorDialog(Dialog owner, String title) {
		super(owner, true);
		setModalityType(ModalityType.DOCUMENT_MODAL);
		setTitle(title);
		initializeDialogArea();
	}

	@Override
	protected JPanel createContentArea() {
		return new XMLEditorPanel(true);
	}
	
	
	public void setConfiguration(ConfigurationElement cfg) throws IOException {
		((XMLEditorPanel)panelContent).setConfiguration(cfg);
	}
	
	public ConfigurationElement getConfiguration() throws Exception {
		return ((XMLEditorPanel)panelContent).getConfiguration();
	}

}
