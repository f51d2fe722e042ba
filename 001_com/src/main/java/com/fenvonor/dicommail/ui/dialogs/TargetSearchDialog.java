package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.panels.SendDialogPanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.Map;

/**
 * Reuses the send panel purely for choosing a target, without any send options.
 */
public class TargetSearchDialog extends AbstractPanelDialog<SendDialogPanel> {
    private static final long serialVersionUID = 1L;
    private static final String SERVICE_NAME = "DicomMailService.TargetSearch";

    /**
     * Create a new dialog.
     *
     * @param owner
     *            Parent frame
     * @param parent
     *            Parent component
     */
    public TargetSearchDialog(final Window owner, final Component parent) {
	super(owner, Dialog.ModalityType.DOCUMENT_MODAL, "PARTICIPANT.CONTACT_SEARCH.TITLE");
	this.initialize(parent);
    }

    /**
     * Initialize panel.
     *
     * @param parent
     *            Parent component
     */
    private void initialize(final Component parent) {
	// component
	ComponentNames.nameComponent(this, "DicomMailTargetSearch");
	this.initLayout();
	// Placement happens after the layout is built, so the dialog is positioned with its content in
	// place.
	this.setLocationRelativeTo(parent);
	this.logger.debug("New DicomMailTargetSearchDialog");
    }

    @Override
    protected final String getResourcePrefix() {
	return SERVICE_NAME;
    }

    /** {@inheritDoc} */
    @Override
    protected SendDialogPanel createPanel() {
	final SendDialogPanel targetPanel = new SendDialogPanel(this.resources);
	// Hiding the options and locking the targets happens before the panel is handed to the dialog.
	// It therefore shows only the target list from the start.
	targetPanel.hideOptions();
	targetPanel.lockTargets();
	return targetPanel;
    }

    /**
     * Load field with available targets.
     *
     * @param networks
     *            The available networks
     * @param accountSendDetails
     *            The send details of the accounts
     * @param participants
     *            The available participants
     */
    public final void setTargets(final Map<Long, DicomMailNetwork> networks,
            final Map<Long, DicomMailAccountSendDetails> accountSendDetails,
            final List<DicomMailParticipantDetails> participants) {
	this.panel.setTargetData(networks, accountSendDetails, participants);
    }

    /**
     * Selected entry.
     *
     * @return DicomMailTarget
     */
    public final DicomMailTarget getTarget() {
	// Returns the entry selected in the panel. The targets must first be loaded with setTargets.
	return this.panel.getSelectedTarget();
    }
}
