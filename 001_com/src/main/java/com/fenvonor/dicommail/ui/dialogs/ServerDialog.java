package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.ui.panels.MailServerPanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Dialog;
import java.awt.Window;
import java.util.List;

/**
 * Dialog to edit a mail server.
 */
public class ServerDialog extends AbstractPanelDialog<MailServerPanel> {

    /**
     * Constant required by {@link Serializable}
     */
    private static final long serialVersionUID = 1L;

    /** name of the resource package */
    private static final String SERVICE_NAME = "DicomMailService.Server";

    /**
     * Create a new dialog.
     *
     * @param owner
     *            The parent frame for this dialog
     * @param type
     *            The modality type of the dialog
     */
    public ServerDialog(final Window owner, final Dialog.ModalityType type) {
	// Dialog to edit mail servers. Its text keys are resolved from the server resource package.
	super(owner, type, "MAIL_SERVER.DIALOG.TITLE");
	this.initialize();
    }

    /**
     * Initialise the dialogs components.
     */
    private void initialize() {
	// init components
	ComponentNames.nameComponent(this, "DicomMailServer");
	this.initLayout();
    }

    @Override
    protected String getResourcePrefix() {
	return SERVICE_NAME;
    }

    @Override
    protected MailServerPanel createPanel() {
	return new MailServerPanel(this.resources);
    }

    /**
     * Set the available servers.
     *
     * @param servers
     *            The available mail servers
     */
    public final void setServers(final List<DicomMailServer> servers) {
	this.panel.setServers(servers);
    }

    /**
     * The current server configuration.
     *
     * @param server
     *            A storable MailServer data object
     */
    public final void setServer(final DicomMailServer server) {
	this.panel.setServer(server);
    }

    /**
     * Returning the server data. The data can be changed or deleted by the user in the panel.
     *
     * @return The mail server data as storable data object
     */
    public final DicomMailServer getServer() {
	// Built anew from the panel on each call, so it carries the user's current changes or a
	// deletion.
	return this.panel.collectServer();
    }
}
