package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.panels.CertificateInfoPanel;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Window;

/**
 * Dialog showing the data of an SSL certificate.
 */
public class SSLCertificateDialog extends AbstractPanelDialog<CertificateInfoPanel> {

    /**
     * Constant required by {@link Serializable}
     */
    private static final long serialVersionUID = 1L;

    /** name of the resource package */
    private static final String SERVICE_NAME = "DicomMailService.SSLCertificate";

    /**
     * Read-only display of one SSL certificate's data, with the modality chosen by the caller.
     */
    public SSLCertificateDialog(final Window owner, final Dialog.ModalityType type) {
	super(owner, type, "SSL_CERT.DIALOG.TITLE");
	this.initialize();
    }

    /**
     * Initialize dialog components.
     */
    private void initialize() {
	ComponentNames.nameComponent(this, "DicomMailSSLCertificate");
	this.initLayout();
    }

    @Override
    protected String getResourcePrefix() {
	return SERVICE_NAME;
    }

    @Override
    protected CertificateInfoPanel createPanel() {
	return new CertificateInfoPanel(this.resources, this.logger);
    }

    /** Pack may depend on text of the certificates. */
    public final void setCertificateData(final MailSSLCertificateData data) {
	this.panel.setCertificateData(data);
	// Packing must follow setting the data. Otherwise the window keeps the size of the previous
	// content and long certificate text is cut off.
	this.pack();
    }

    public final MailSSLCertificateData getCertificateData() {
	return this.panel.getCertificateData();
    }
}
