/*
 * Lists mail server SSL certificates and lets the user import them from a file, edit a selected
 * one in a dialog, or delete the selected ones. None of these change the table directly. Each
 * builds a new full list from the table's current elements and hands it to the DicomMailService's
 * saveCertificates. Here only setCertificates replaces what the table shows. Failed imports,
 * deletes and saves after editing are logged and reported in an error box, and the last import
 * directory is kept in a static field shared by all instances.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.SSLCertificateDialog;
import com.fenvonor.dicommail.ui.model.SslCertificateTableModel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.filechooser.VisusFileChooser;
import com.fenvonor.tools.security.ssl.VisusSSLUtils;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Panel listing the mail server SSL certificates.
 */
public class SslCertificateListPanel extends TablePanel<SslCertificateTableModel, MailSSLCertificateData> {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every instance and updated after each import dialog, including cancelled ones, so
     * the next chooser opens where the last one left off.
     */
    private static File lastDirectory;

    private final Logger logger;
    private final DicomMailService certificateManager;

    public SslCertificateListPanel(ResourceActionRegistry resources, DicomMailService certificateManager, Logger logger) {

        super(resources, new SslCertificateTableModel(resources));

        this.certificateManager = certificateManager;
        this.logger = logger;

        initializePanel();
    }

    /**
     * @see com.fenvonor.dicommail.ui.panels.TablePanel#getBorderTitle()
     */
    @Override
    protected final String getBorderTitle() {

        return "SSL_LIST.BORDER.CERTIFICATE_LIST";
    }

    private final void initializePanel() {

        // The double-click listener is added before the toolbar actions; the double click and the
        // edit action both call editCertificate.
        addDoubleClickListener();
        addButtons();
    }

    private void addDoubleClickListener() {

        this.tableController.getTable().addMouseListener(new MouseAdapter() {

            /**
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click opens the editor for the selected row.
                if (e.getClickCount() == 2) {
                    editCertificate();
                }
            }
        });

        ComponentNames.nameTable(this.tableController.getTable(), "MailServerCertificates");
    }

    /**
     * Adds action for table related toolbar buttons.
     */
    private void addButtons() {

        addAction(createImportAction());
        addAction(createEditAction());
        addAction(createDeleteAction());
    }

    /**
     * The action for importing certificates.
     */
    public BaseAction createImportAction() {

        return new BaseAction("SSL_LIST.BUTTON.IMPORT") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                importCertificates();
            }
        };
    }

    /**
     * The action for editing the selected certificate.
     */
    public BaseAction createEditAction() {

        return new BaseAction("SSL_LIST.BUTTON.EDIT") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                editCertificate();
            }
        };
    }

    /**
     * The action for deleting the selected certificates.
     */
    public BaseAction createDeleteAction() {

        return new BaseAction("SSL_LIST.BUTTON.DELETE") {

            private static final long serialVersionUID = 1L;

            /**
             * {@inheritDoc}
             */
            @Override
            public void actionPerformed(ActionEvent e) {

                deleteCertificates();
            }
        };
    }

    protected void importCertificates() {

        VisusFileChooser fileChooser = new VisusFileChooser();

        // Null until the first import, so the first chooser starts in its default directory.
        if (SslCertificateListPanel.lastDirectory != null) {
            fileChooser.setCurrentDirectory(SslCertificateListPanel.lastDirectory);
        }
        
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // With single selection at most one file is expected; the fallback below covers a chooser
        // that reports it only through getSelectedFile.
        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setVisible(true);

        if (fileChooser.showOpenDialog(SwingUtil.getParentFrame(this)) == JFileChooser.APPROVE_OPTION) {

            File[] importFiles = fileChooser.getSelectedFiles();

            // If the multi-file getter gives null or an empty array, the single selected file is
            // wrapped in a one-element array; if that is null too, importFiles receives the null
            // or empty array and does nothing.
            if ((importFiles == null) || (importFiles.length == 0)) {

                File selectedFile = fileChooser.getSelectedFile();

                if (selectedFile != null) {

                    importFiles = new File[] { selectedFile };
                }
            }

            importFiles(importFiles);
        }

        // Stored whether or not the dialog was approved.
        SslCertificateListPanel.lastDirectory = fileChooser.getCurrentDirectory();
    }

    protected void editCertificate() {

        // Nothing happens without a selected row.
        MailSSLCertificateData certData = this.tableController.getSelectedElement();

        if (certData != null) {

            // The full list and the trusted flag are read before the dialog opens, so the
            // comparison below uses the state at the time the dialog opened.
            List<MailSSLCertificateData> certList = this.tableController.getAllElements();

            boolean active = certData.isTrusted();

            SSLCertificateDialog dialog = null;

            try {

                dialog = new SSLCertificateDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);

                dialog.setCertificateData(certData);

                // Display it all
                dialog.setVisible(true);

                // Only a dialog result of 1 leads to a save; any other result discards the edit.
                if (dialog.getResult() == 1) {

                    MailSSLCertificateData updateData = dialog.getCertificateData();

                    // Saving happens only when the trusted flag changed; other changes made in the
                    // dialog are not saved.
                    if (active != updateData.isTrusted()) {

                        // The copy leaves the table's list untouched. The old entry is removed and
                        // the edited one appended, so it moves to the end: A, B, C with B edited
                        // becomes A, C, B'.
                        CopyOnWriteArrayList<MailSSLCertificateData> updateList = new CopyOnWriteArrayList<MailSSLCertificateData>(certList);

                        updateList.remove(certData);
                        updateList.add(updateData);

                        try {

                            this.certificateManager.saveCertificates(updateList);

                        } catch (Exception ex) {

                            this.logger.error("Failed to delete certificates!", ex);
                            MessageBox.showMessage(this, this.resources.getResourceBundle(), "SSL_LIST.MESSAGE.DELETE_ERROR", "GLOBAL.DIALOG_TITLE.ERROR",
                                            JOptionPane.ERROR_MESSAGE);
                        }
                    }
                }

            } finally {

                // Disposed in every case, also when the dialog could not be created and is still
                // null.
                SwingUtil.disposeDialog(dialog);
            }
        }
    }

    protected void deleteCertificates() {

        List<MailSSLCertificateData> selectedList = this.tableController.getSelectedElements();

        // Returns silently when nothing is selected, before any confirmation is asked.
        if (selectedList.isEmpty()) {

            return;
        }

        // A return value of 0 from askOption counts as confirmation.
        if (0 == MessageBox.askOption(this, this.resources.getResourceBundle(), "SSL_LIST.MESSAGE.DELETE", "GLOBAL.DIALOG_TITLE.DELETE",
                        JOptionPane.OK_CANCEL_OPTION, false)) {

            List<MailSSLCertificateData> updateList = new CopyOnWriteArrayList<MailSSLCertificateData>(this.tableController.getAllElements());

            // removeAll drops every element equal to a selected one, so equal duplicates are
            // removed as well.
            updateList.removeAll(selectedList);

            try {

                this.certificateManager.saveCertificates(updateList);

            } catch (Exception ex) {

                this.logger.error("Failed to delete certificates!", ex);
                MessageBox.showMessage(this, this.resources.getResourceBundle(), "SSL_LIST.MESSAGE.DELETE_ERROR", "GLOBAL.DIALOG_TITLE.ERROR",
                                JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private void importFiles(File[] files) {

        if ((files != null) && (files.length > 0)) {

            try {

                // Only the first file is read, and it may hold several certificates.
                Set<X509Certificate> certificates = VisusSSLUtils.openCertificateFile(files[0]);

                if ((certificates != null) && (!certificates.isEmpty())) {

                    List<MailSSLCertificateData> certList = this.tableController.getAllElements();

                    List<MailSSLCertificateData> updateList = mergeCertificates(certList, certificates);

                    // A change in size means at least one certificate was new. Example: with 3
                    // stored and a file holding 2, 1 of them new, the list grows to 4 and is
                    // saved; if both were already present, the sizes match and nothing is saved.
                    if (updateList.size() != certList.size()) {

                        this.certificateManager.saveCertificates(updateList);
                    }
                }

            } catch (Exception ex) {

                logger.error("Failed to import certificate file!", ex);
                MessageBox.showMessage(this, resources.getResourceBundle(), "SSL_LIST.MESSAGE.IMPORT_ERROR", "GLOBAL.DIALOG_TITLE.ERROR", JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Returns a copy of the list with every certificate added that it does not contain yet.
     */
    private List<MailSSLCertificateData> mergeCertificates(List<MailSSLCertificateData> certList, Set<X509Certificate> certificates) {

        CopyOnWriteArrayList<MailSSLCertificateData> updateList = new CopyOnWriteArrayList<MailSSLCertificateData>(certList);

        for (X509Certificate cert : certificates) {

            // Each certificate is wrapped with null as the second argument, so equality of these
            // wrappers decides what counts as a duplicate.
            MailSSLCertificateData certData = new MailSSLCertificateData(cert, null);

            // contains checks the growing list, so a certificate that appears twice in the file is
            // added only once.
            if (!updateList.contains(certData)) {

                updateList.add(certData);
            }
        }

        return updateList;
    }

    /**
     * Replaces the table rows; no action states change and nothing is saved.
     */
    public final void setCertificates(List<MailSSLCertificateData> certificateList) {

        this.tableController.setElements(certificateList);
    }
}
