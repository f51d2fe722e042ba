/*
 * Shows a single SSL certificate in a dialog that has only an exit action. The certificate panel
 * is supplied through the button-panel hook, so it fills that slot of the layout. setCertificate
 * then loads the data and resizes the dialog to fit.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.panels.MailSSLCertificatePanel;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.ExitDialog;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.awt.Window;

import javax.swing.JPanel;

public class CertificateDialog extends ExitDialog {

	private static final long serialVersionUID = 1L;

	private static final String serviceName = "DicomMailService.Participant";
	
	protected final ResourceActionRegistry resources;

	private MailSSLCertificatePanel panel = null;

	public CertificateDialog(Window owner, ModalityType modal) {
		super(owner, modal);
		// Assigned before initialize, because buildLayout leads to createButtonPanel, which passes
		// this registry to the panel.
		resources = ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false);
		initialize();
	}

	public void initialize() {
		ComponentNames.nameComponent(this, "MailSSLCertificate");
		setTitle(resources.getText("SSL_CERT.DIALOG.TITLE"));
		// setTitle shows the current text, and setLocalizedTitle ties the title to the resource
		// key.
		setLocalizedTitle(resources, "SSL_CERT.DIALOG.TITLE");
		buildLayout();
	}

	@Override
	protected String getResourcePackage() {
		return serviceName;
	}

	/**
	 * Returns the certificate panel in place of a button panel. It is made once and reused on
	 * later calls.
	 */
	@Override
	protected JPanel createButtonPanel() {
		if (panel == null) {
			panel = new MailSSLCertificatePanel(resources);
		}
		return panel;
	}
	
	public final void setCertificate(DicomMailCertificate certificate) {
		panel.setCertificate(certificate);
		// Packing after the data is set lets the dialog size itself to the filled panel.
		pack();
	}
}
