package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.ConfigurationPanel;
import com.fenvonor.dicommail.ui.utils.MessageBox;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.jiveX.tools.swing.dialogs.ExitFrame;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourcePath;

import java.util.List;

import javax.swing.JPanel;

/**
 * Ui representation of the Configuration main dialog
 */
public class ConfigurationDialog extends ExitFrame {

    /**
     * Constant required by {@link Serializable}
     */
    private static final long serialVersionUID = 1L;

    /** Name of the configuration dialog resources */
    private static final String SERVICE_NAME = "DicomMailService.Configuration";

    /**
     * Resources are loaded in the constructor before the title is set, because the title text
     * comes from them.
     */
    protected final ResourceActionRegistry resources;

    private final DicomMailService service;

    /** Panel with content */
    private ConfigurationPanel panel = null;

    /**
     * Create the dialog with parameter init.
     *
     * @param service
     *            The service passed to the configuration panel
     */
    public ConfigurationDialog(final DicomMailService service) {
	super();
	this.service = service;
	// Uses the shared cached resource set for the mail resources, not a dialog-specific package.
	this.resources = ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false);
	ComponentNames.nameComponent(this, "DicomMailConfiguration");
	// The plain title is set first. The localized title is then registered with the same key.
	this.setTitle(this.resources.getText("CONFIG.DIALOG.TITLE"));
	this.setLocalizedTitle(this.resources, "CONFIG.DIALOG.TITLE");
	this.buildLayout();
    }

    @Override
    protected final String getResourcePackage() {
	return SERVICE_NAME;
    }

    /**
     * The configuration panel is created only once and reused if this is called again. Every
     * setter below then works on that same instance.
     */
    @Override
    protected JPanel createButtonPanel() {
	if (this.panel == null) {
	    this.panel = new ConfigurationPanel(this.service, this.resources, this.logger);
	}
	return this.panel;
    }

    /**
     * The frame closes only after the general settings validate and save. Validation runs first,
     * so invalid input is never stored. On any exception the error is logged, a message box is
     * shown, and the frame stays open.
     */
    @Override
    protected void closeFrame() {
	try {
	    this.panel.validateGeneral();
	    this.panel.saveGeneralSettings();
	    super.closeFrame();
	    // Called after the base close, so the panels are released only on a successful close.
	    this.dispose();
	} catch (final Exception e) {
	    this.logger.error("Error while closing the configuration dialog!", e);
	    MessageBox.showMessage(this, this.resources.getResourceManager(),
	            "CONFIG.MESSAGE.ERROR_STORE_GENERAL_SETTINGS", "CONFIG.DIALOG.TITLE", 2);
	}
    }

    @Override
    public void dispose() {
	// The child panels are released before the frame itself is disposed.
	this.panel.releasePanels();
	super.dispose();
    }

    /**
     * Set the host names.
     *
     * @param names
     *            A list of the host names
     */
    public final void setNames(final List<String> names) {
	this.panel.setHostNames(names);
    }

    /**
     * Set all the stored SSL certificates.
     *
     * @param sslCertificates
     *            A list of stored SSL certificates
     */
    public final void setSSLCertificates(final List<MailSSLCertificateData> sslCertificates) {
	this.panel.setSslCertificates(sslCertificates);
    }

    /**
     * Set all certificates
     *
     * @param certificates
     *            A list of available certificates
     */
    public final void setCertificates(final List<DicomMailCertificate> certificates) {
	this.panel.setCertificates(certificates);
    }

    /**
     * Set the current general settings.
     *
     * @param settings
     *            The current settings
     */
    public final void setGeneralSettings(final DicomMailGeneralSettings settings) {
	this.panel.setGeneralSettings(settings);
    }

    /**
     * Set the stored accounts.
     *
     * @param accounts
     *            All accounts
     */
    public final void setAccounts(final List<DicomMailAccount> accounts) {
	this.panel.setAccounts(accounts);
    }

    /**
     * Set the stored servers
     *
     * @param servers
     *            The servers
     */
    public final void setServers(final List<DicomMailServer> servers) {
	this.panel.setServers(servers);
    }

    /**
     * Set the stored participants
     *
     * @param participants
     *            The participants
     */
    public final void setParticipants(final List<DicomMailParticipantDetails> participants) {
	this.panel.setParticipants(participants);
    }

    /**
     * Set the stored networks
     *
     * @param networks
     *            The networks
     */
    public final void setNetworks(final List<DicomMailNetwork> networks) {
	this.panel.setNetworks(networks);
    }

}
