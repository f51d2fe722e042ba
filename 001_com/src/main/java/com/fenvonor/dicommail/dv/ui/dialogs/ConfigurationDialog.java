package com.fenvonor.dicommail.dv.ui.dialogs;

import com.fenvonor.dicommail.dv.ui.panels.PathSelectPanel;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.AbstractMailDialog;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;

import javax.swing.JPanel;

/**
 * Dialog for selecting the configuration directory of the DicomMail service.
 * <p>
 * Holds a {@link PathSelectPanel} to choose the directory.
 * 
 * @see AbstractMailDialog
 * @see PathSelectPanel
 */
public class ConfigurationDialog extends AbstractMailDialog {
	/** Serial ID */
	private static final long serialVersionUID = 1L;
	/** Name of the resource package */
	private static final String configDirectoryKey = "DicomMailService.ConfigurationDirectory";

	/** The configuration to set the directory in */
	private final DicomMailService configuration;
	/** The panel to select the directory */
	private PathSelectPanel panel = null;

	/**
	 * Defines the dialog
	 * 
	 * @param owner the window to block (can be <code>null</code>)
	 * @param modality the behavior of a dialog with respect to other windows
	 * @param configuration the configuration to set the directory in
	 * @see Dialog.ModalityType
	 */
	public ConfigurationDialog(final Window owner, final Dialog.ModalityType modality,
			final DicomMailService configuration) {
		// The title key is passed on unchanged; it is also used as the title of the error message
		// box in confirm.
		super(owner, modality, "CONFIG.DIALOG.TITLE");
		this.configuration = configuration;
		initialize();
	}

	/**
	 * Initialize the dialog without showing
	 */
	private void initialize() {
		ComponentNames.nameWindow(this,
				"DicomMailConfigurationDirectory");
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return configDirectoryKey;
	}

	@Override
	protected JPanel createContentPanel() {
		// The panel is created once and reused. confirm and setDirectory dereference it, so they
		// need this method to have run first.
		if (panel == null) {
			panel = new PathSelectPanel(resources);
		}
		return panel;
	}

	@Override
	protected void confirm() {
		// The panel's result is not checked here. A null file fails at getPath inside the try, so
		// it ends in the error message rather than escaping.
		final File file = panel.getSelectedPath();
		try {
			configuration.setLocalAddress(file.getPath());
			// This runs only after the directory was stored. Any exception from setLocalAddress
			// skips it and shows the error message instead.
			super.confirm();
		} catch (Exception e) {
			logger.error("Failed to set configuration directory!", e);

			MessageBox.showMessage(this, resources.getResourceManager(),
					"CONFIG.MESSAGE.ERROR_SET_DV_DIRECTORY", "CONFIG.DIALOG.TITLE", 2);
		}
	}

	/**
	 * Set the configuration directory
	 * 
	 * @param directory the path to the directory
	 */
	public final void setDirectory(final File directory) {
		panel.setSelectedPath(directory);
	}
}
