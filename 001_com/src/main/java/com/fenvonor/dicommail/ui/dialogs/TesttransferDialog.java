/*
 * Document-modal dialog around a DicomMailConfigPanel, used to pick the destination of a test
 * transfer. Callers load networks, account send details and participants with setTargets, can
 * preselect a network and name with selectNetwork, and then read the chosen id, names and address.
 * Each getter reads the panel's current selection instead of a stored copy, so its value reflects
 * whatever the panel shows at the time of the call.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.panels.DicomMailConfigPanel;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.util.List;
import java.util.Map;

public class TesttransferDialog extends AbstractPanelDialog<DicomMailConfigPanel> {
    private static final long serialVersionUID = 1L;
    private static final String SERVICE_NAME = "DicomMailService.Testtransfer";

    public TesttransferDialog(final Window owner, final Component parent) {
	super(owner, Dialog.ModalityType.DOCUMENT_MODAL, "SEND_DIALOG.DIALOG_TITLE");
	this.initialize(parent);
    }

    private void initialize(final Component parent) {
	// components
	ComponentNames.nameComponent(this, "DicomMailTesttransfer");
	this.setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
	this.initLayout();
	this.setLocationRelativeTo(parent);
	this.logger.debug("New DicomMailTesttransferDialog");
    }

    @Override
    protected final String getResourcePrefix() {
	return SERVICE_NAME;
    }

    @Override
    protected DicomMailConfigPanel createPanel() {
	// Built with the resources only; all selectable data arrives later through setTargets.
	return new DicomMailConfigPanel(this.resources);
    }

    /** Load data that can be send. */
    public void setTargets(final Map<Long, DicomMailNetwork> networks,
            final Map<Long, DicomMailAccountSendDetails> accountSendDetails,
            final List<DicomMailParticipantDetails> participants) {
	// The three collections are handed to the panel as given; the dialog keeps no reference to
	// them.
	this.panel.setAvailableData(networks, accountSendDetails, participants);
    }

    /** Change selection according with pre-selection of panel. */
    public final void selectNetwork(final DicomMailNetwork network, final String name) {
	// The network and name go to the panel, which decides what to select from the data already
	// loaded.
	this.panel.selectNetwork(network, name);
    }

    /** DataSet Name. */
    public String getServiceName() {
	return this.panel.getDatasetId();
    }

    /**
     * Get Selected network from mail network lists.
     *
     * @return Long network id
     */
    public final Long getNetworkId() {
	return this.panel.getImageSourceId();
    }

    /** Get target name */
    public final String getTargetName() {
	return this.panel.getImageTargetConnectionId();
    }

    /** Get target address */
    public final String getTargetAddress() {
	return this.panel.getProtocolTargetConnectionId();
    }
}
