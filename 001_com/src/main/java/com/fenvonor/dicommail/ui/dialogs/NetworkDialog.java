/*
 * Wraps a NetworkConfigPanel in a context dialog for creating or editing one network
 * configuration. Callers load the network, certificates and assignments through setData or
 * setCertificates. On confirm, the panel's network and certificate assignments go to the shared
 * context's saveNetwork, and the stored result is kept for getNetwork. Any save failure is logged
 * and shown as a translated message, and the base class confirm is then not reached.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.NetworkConfigPanel;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

/**
 * Dialog to create/edit a network configuration
 */
public class NetworkDialog extends AbstractContextDialog<NetworkConfigPanel> {

    /**
     * Constant required by {@link Serializable}
     */
    private static final long serialVersionUID = 1L;

    /** Service name */
    private static final String SERVICE_NAME = "DicomMailService.Network";

    /**
     * Result of the last successful save; it stays null until confirm has stored a network, and
     * setData does not touch it.
     */
    private DicomMailNetwork network;

    /**
     * Create the dialog.
     */
    public NetworkDialog(final Window owner, final Dialog.ModalityType type, final DicomMailService service) {
	super(owner, type, "ACCOUNT.NETWORK_DIALOG.TITLE", service);
	this.initialize();
    }

    /**
     * Initialize the dialog
     */
    public void initialize() {
	ComponentNames.nameComponent(this, "DicomMailNetwork");
	this.initLayout();
    }

    @Override
    protected String getResourcePrefix() {
	return NetworkDialog.SERVICE_NAME;
    }

    @Override
    protected NetworkConfigPanel createPanel() {
	// The panel gets the context inherited from AbstractContextDialog, the same object that
	// storeNetwork saves through.
	return new NetworkConfigPanel(this.context, this.resources, this.logger);
    }

    @Override
    protected void confirm() {
	try {
	    // Runs before storing, so a DicomMailTranslatableException from it, like one from
	    // storeNetwork, skips super.confirm and shows its resource key instead.
	    this.panel.initialize();
	    this.storeNetwork();
	    super.confirm();
	} catch (final DicomMailTranslatableException e) {
	    this.messages.showMessage(e.getResourceKey(), 2);
	}
    }

    private void storeNetwork() throws DicomMailTranslatableException {
	try {
	    // This local shadows the field; the field only receives what saveNetwork returns, not the
	    // panel's object.
	    final DicomMailNetwork network = this.panel.getNetwork();
	    final List<DicomMailNetworkCertificateAssignment> assignments = this.panel
	            .getAssignments();
	    this.network = this.context.saveNetwork(network, assignments);
	} catch (final Exception e) {
	    this.logger.error("Failed to store network configuration!", e);
	    throw new DicomMailTranslatableException("Failed to store network configuration!",
	            "ACCOUNT.MESSAGE.ERROR_SAVE_NETWORK");
	}
    }

    /**
     * Load the network, the certificates and the assignments into the panel.
     *
     * @param certificates
     *            The available certificates
     */
    public final void setData(final DicomMailNetwork network, final List<DicomMailCertificate> certificates,
            final List<DicomMailNetworkCertificateAssignment> assignments) {
	this.panel.loadNetwork(network, certificates, assignments);
    }

    /**
     * Set the available certificates.
     *
     * @param certs
     *            The available certificates
     */
    public final void setCertificates(final List<DicomMailCertificate> certs) {
	this.panel.setCertificates(certs);
    }

    /**
     * The stored network data.
     *
     * @return The network data
     */
    public final DicomMailNetwork getNetwork() {
	// Null if no confirm has saved successfully yet.
	return this.network;
    }
}
