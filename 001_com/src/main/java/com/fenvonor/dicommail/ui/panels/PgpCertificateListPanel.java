/*
 * Lists PGP certificates in a CertificateTableModel table and adds certificate-specific behaviour
 * to the shared PGP list base. A double click opens a details dialog for the selected row, and a
 * private-key filter can be switched on or off. The selection is read from the table controller,
 * so every base-class action works on the single selected row. setCertificates, the filter switch
 * and disableKeyActions also push checked states for the key actions through setActionChecked.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.dialogs.CertificateDialog;
import com.fenvonor.dicommail.ui.model.CertificateTableModel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.SwingUtil;
import com.fenvonor.jiveX.tools.swing.table.VisusTableFilter;
import com.fenvonor.tools.control.log.Logger;

import java.awt.Dialog;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Panel listing the PGP certificates.
 */
public class PgpCertificateListPanel extends PgpListPanel<CertificateTableModel, DicomMailCertificate> {

    private static final long serialVersionUID = 1L;

    /**
     * A single filter instance is shared by all panels, so removeFilter receives the same object
     * that addFilter was given. It yields false for a null row and otherwise returns the
     * certificate's private-key flag.
     */
    private static final VisusTableFilter<DicomMailCertificate> privateKeyFilter = new VisusTableFilter<DicomMailCertificate>() {


        /**
         * {@inheritDoc}
         */
        @Override
        public final boolean filter(DicomMailCertificate cert) {

            if (cert != null) {

                return cert.isPrivateKeyAvailable();
            }

            return false;
        }
    };

    public PgpCertificateListPanel(DicomMailService pgpManager, ResourceActionRegistry resources, Logger logger) {

        // Passing true turns on key management, so the base class adds the export, password,
        // create and delete actions besides import, plus the send actions when the service is not
        // busy.
        super(pgpManager, resources, logger, true, new CertificateTableModel(resources));

        // This runs after the super constructor, which has already built the table the listener is
        // attached to.
        addDoubleClickListener();
    }

    /**
     * @see com.fenvonor.dicommail.ui.panels.TablePanel#getBorderTitle()
     */
    @Override
    protected String getBorderTitle() {

        return "PGP_LIST.BORDER.CERTIFICATE_LIST";
    }

    private void addDoubleClickListener() {

        this.tableController.getTable().addMouseListener(new MouseAdapter() {

            /**
             * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click opens details; single clicks are left to selection handling.
                if (e.getClickCount() == 2) {
                    showCertificateDetails();
                }
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final DicomMailCertificate getSelectedCertificate() {

        // Returns the selected row itself, or null when nothing is selected.
        DicomMailCertificate row = this.tableController.getSelectedElement();

        if (row != null) {

            return row;
        }

        return null;
    }

    protected void showCertificateDetails() {

        DicomMailCertificate cert = getSelectedCertificate();

        if (cert != null) {

            // Declared outside the try block so that finally can dispose it, even when
            // construction fails and it stays null.
            CertificateDialog dialog = null;

            try {
                dialog = new CertificateDialog(SwingUtil.getWindowAncestor(this), Dialog.ModalityType.DOCUMENT_MODAL);

                // With document modality, setVisible(true) blocks until the dialog is closed, so
                // disposal in finally comes afterwards.
                dialog.showCertificate(cert);

                // Display it all
                dialog.setVisible(true);

            } catch (Exception ex) {

                // Errors are only logged; no message is shown to the user.
                this.logger.error(ex, ex);

            } finally {

                // Runs after the modal dialog returns or after any exception, so each dialog is
                // released once.
                SwingUtil.disposeDialog(dialog);
            }
        }
    }

    public final void setPrivateKeyFilterEnabled(boolean enabled) {

        // Enabling adds the filter and clears the checked state of five key actions; disabling
        // only removes the filter and leaves those states as they are.
        if (enabled) {

            this.tableController.addFilter(privateKeyFilter);
            
            setActionChecked("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", false);
            setActionChecked("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", false);
            setActionChecked("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS", false);
            setActionChecked("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS", false);
            setActionChecked("PGP_LIST.BUTTON.DELETE", false);
            
        } else {

            this.tableController.removeFilter(privateKeyFilter);
        }
    }

    /**
     * Unchecks the same five actions as the filter branch above, without touching the filter.
     */
    public final void disableKeyActions() {

        setActionChecked("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", false);
        setActionChecked("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", false);
        setActionChecked("PGP_LIST.BUTTON.EXPORT_PUBLIC_KEYS", false);
        setActionChecked("PGP_LIST.BUTTON.EXPORT_PRIVATE_KEYS", false);
        setActionChecked("PGP_LIST.BUTTON.DELETE", false);        
    }

    public final void setCertificates(List<DicomMailCertificate> certificateList) {

        this.tableController.setElements(certificateList);

        // Each time the list is replaced, both send actions are checked or unchecked according to
        // the service's ready flag.
        setActionChecked("PGP_LIST.BUTTON.SEND_KEY_UPDATE_SET", this.pgpManager.getReady());
        setActionChecked("PGP_LIST.BUTTON.SEND_KEY_UPDATE_REMOVE", this.pgpManager.getReady());
    }
}
