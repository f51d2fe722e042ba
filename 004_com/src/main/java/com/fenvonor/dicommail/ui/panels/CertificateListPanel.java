/*
 * Shows the mail SSL certificates in a table and lets the user import, edit and delete them
 * through three buttons and a double click. Each change builds a new list from the table's current
 * items and passes the whole list to configuration.importCertificateData; the panel does not
 * change the table after these calls, and saveCertificates is the method that replaces the table's
 * items. An import reads only the first chosen file and adds only certificates that are not
 * already present by equality. Failures are logged and shown as a localized error message.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.CertificateDialog;
import com.fenvonor.dicommail.ui.model.CertificateTableModel2;
import com.fenvonor.dicommail.ui.utils.ErrorHandler;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.filechooser.FileChooser;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dialog;
import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;

public class CertificateListPanel extends TablePanel<CertificateTableModel2, MailSSLCertificateData> {
	private static final long serialVersionUID = 1L;

	private final Logger logger;

	private final DicomMailService configuration;
	
	/**
	 * Static, so every instance of this panel shares the last folder the chooser was in.
	 */
	private static File lastDirectory;

	public CertificateListPanel(ResourceActionRegistry resources, final DicomMailService configuration, Logger logger) {
		super(resources, new CertificateTableModel2(resources));

		this.configuration = configuration;
		this.logger = logger;

		initialize();
	}
	
	@Override
	protected final String getTitle() {
		return "SSL_LIST.BORDER.CERTIFICATE_LIST";
	}

	private final void initialize() {
		addListeners();
		addButtons();
	}

	private void addListeners() {
		tableModel.getTable().addMouseListener(new CertificateDoubleClickListener(this));
		ComponentNamer.setTableName(tableModel.getTable(), "MailServerCertificates");
	}

	private void addButtons() {
		addButton(createImportAction());
		addButton(createEditAction());
		addButton(createDeleteAction());
	}

	public ActionBase createImportAction() {
		return new ImportCertificateAction(this ,"SSL_LIST.BUTTON.IMPORT");
	}

	public ActionBase createEditAction() {
		return new EditCertificateAction(this ,"SSL_LIST.BUTTON.EDIT");
	}

	public ActionBase createDeleteAction() {
		return new DeleteCertificateAction(this ,"SSL_LIST.BUTTON.DELETE");
	}

	/**
	 * Multi-selection is off, so getSelectedFiles may come back empty; the single selected file
	 * then becomes a one-element array before it is handed to importFiles.
	 */
	protected void importCertificates() {
		FileChooser fileChooser = new FileChooser();
		if (lastDirectory != null) {
			fileChooser.setCurrentDirectory(lastDirectory);
		}
		
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setVisible(true);

		// show the dialog
		final int result = fileChooser.showOpenDialog(SwingUtil.getWindowAncestor(this));
		if (result == JFileChooser.APPROVE_OPTION) {
			File[] files = fileChooser.getSelectedFiles();
			if ((files == null) || (files.length == 0)) {
				File file = fileChooser.getSelectedFile();
				if (file != null) {
					files = new File[] { file };
				}
			}

			// A null array can reach importFiles if nothing was selected, and importFiles returns
			// early in that case.
			importFiles(files);
		}
		// Runs on cancel too, so the next import opens wherever the user last browsed.
		lastDirectory = fileChooser.getCurrentDirectory();
	}

	/**
	 * Only a change of the trusted flag is saved. Any other edit in the dialog is dropped, because
	 * the list is rebuilt only when the flag differs. The dialog is disposed in the finally block,
	 * even if showing or reading it throws.
	 */
	protected void editCertificate() {
		final MailSSLCertificateData certificate = tableModel.getSelectedItem();
		if (certificate != null) {
			final List<MailSSLCertificateData> certificates = tableModel.getItems();

			// Read before the dialog opens, so it can be compared with the returned value
			// afterwards.
			boolean trustState = certificate.isTrusted();
			CertificateDialog dialog = null;
			try {
				dialog = new CertificateDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);
				dialog.setCertificate(certificate);
				dialog.setVisible(true);

				// Only a dialog result of 1 leads to a save; any other result leaves the
				// configuration untouched.
				if (dialog.getResult() == 1) {
					final MailSSLCertificateData dialogCert = dialog.getValue();
					if (trustState != dialogCert.isTrusted()) {
						List<MailSSLCertificateData> newCertificates = new CopyOnWriteArrayList<>(certificates);
						// remove drops the first element equal to the old entry, and the edited
						// one is appended. For example, editing the first of three certificates
						// makes it the last in the saved list.
						newCertificates.remove(certificate);
						newCertificates.add(dialogCert);

						try {
							configuration.importCertificateData(newCertificates);
						} catch (Exception e) {
							logger.error("Failed to delete certificates!", e);
							ErrorHandler.showMessage(this, resources.getResourceManager(),
									"SSL_LIST.MESSAGE.DELETE_ERROR", "GLOBAL.DIALOG_TITLE.ERROR",
									0);
						}
					}
				}

			} finally {
				SwingUtil.disposeDialog(dialog);
			}
		}
	}

	/**
	 * Asks for confirmation and, if it is given, saves the current items minus every selected one.
	 * An empty selection returns before the question is asked.
	 */
	protected void deleteCertificates() {
		final List<MailSSLCertificateData> certificateData = tableModel.getSelectedItems();
		if (certificateData.isEmpty()) {
			return;
		}

		final int result = ErrorHandler.showConfirm(this, resources.getResourceManager(),
				"SSL_LIST.MESSAGE.DELETE", "GLOBAL.DIALOG_TITLE.DELETE",
				2, false);

		// Only a reply of 0 from the confirmation proceeds; any other value cancels.
		if (result == 0) {
			List<MailSSLCertificateData> certificates = new CopyOnWriteArrayList<>(tableModel.getItems());
			// removeAll drops every element equal to any selected item, so duplicates by equality
			// all go.
			certificates.removeAll(certificateData);

			try {
				configuration.importCertificateData(certificates);
			} catch (Exception e) {
				logger.error("Failed to delete certificates!", e);
				ErrorHandler.showMessage(this, resources.getResourceManager(),
						"SSL_LIST.MESSAGE.DELETE_ERROR", "GLOBAL.DIALOG_TITLE.ERROR",
						0);
			}
		}
	}

	/**
	 * Only files[0] is read, even when several files are passed.
	 */
	private void importFiles(File[] files) {
		if ((files == null) || (files.length <= 0)) {
			return;
		}

		try {
			Set<X509Certificate> certificates = VisusSSLUtils.openCertificateFile(files[0]);
			if ((certificates == null) || certificates.isEmpty()) {
				return;
			}

			final List<MailSSLCertificateData> currentData = tableModel.getItems();
			final List<MailSSLCertificateData> updatedData = mergeCertificates(currentData, certificates);
			// A save happens only if at least one new certificate was added. For example, with 3
			// current entries and a file holding 2 certificates, one of them new, the list grows
			// to 4 and is saved; if both are already known it stays at 3 and nothing is written.
			if (updatedData.size() != currentData.size()) {
				configuration.importCertificateData(updatedData);
			}

		} catch (Exception e) {
			logger.error("Failed to import certificate file!", e);
			ErrorHandler.showMessage(this, resources.getResourceManager(),
					"SSL_LIST.MESSAGE.IMPORT_ERROR", "GLOBAL.DIALOG_TITLE.ERROR",
					0);
		}
	}

	/**
	 * Works on a copy, so currentData is not changed. Each certificate is wrapped with a null
	 * second argument. Because contains checks the growing list, a certificate that occurs twice
	 * in one file is also added only once.
	 */
	private List<MailSSLCertificateData> mergeCertificates(List<MailSSLCertificateData> currentData,
			Set<X509Certificate> certificates) {

		List<MailSSLCertificateData> updatedData = new CopyOnWriteArrayList<>(currentData);

		for (X509Certificate x509Certificate : certificates) {
			final MailSSLCertificateData data = new MailSSLCertificateData(x509Certificate, null);

			/* Only add the certificates if they have not already be added before */
			if (!updatedData.contains(data)) {
				updatedData.add(data);
			}
		}

		return updatedData;
	}

	/**
	 * Replaces the table's items with the given list.
	 */
	public final void saveCertificates(List<MailSSLCertificateData> certificates) {		tableModel.setItems(certificates);
	}
}
