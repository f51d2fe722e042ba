package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.panels.SendDialogPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.awt.screen.ScreenUtilities;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

/**
 * This modal dialog will be shown, when the user wants to initiate the sending process.
 */
public class SendDialog extends AbstractPanelDialog<SendDialogPanel> {
    /**
     * Constant required by {@link Serializable}.
     */
    private static final long serialVersionUID = 1L;
    /** name of the resource package */
    private static final String SERVICE_NAME = "DicomMailService.SendDialog";

    /**
     * Create a new modal dialog.
     *
     * @param owner
     *            The parent frame for this dialog
     * @param parent
     *            The component the dialog is positioned relative to
     */
    public SendDialog(final Window owner, final Component parent) {
	// DOCUMENT_MODAL blocks input only to windows of the same document, not the whole application.
	super(owner, Dialog.ModalityType.DOCUMENT_MODAL, "SEND_DIALOG.DIALOG_TITLE");
	this.initialize(parent);
    }

    /**
     * Initialise the dialogs components.
     *
     * @param parent
     *            The component the dialog is positioned relative to
     */
    public void initialize(final Component parent) {
	// init components
	ComponentNames.nameComponent(this, "DicomMailSend");
	this.initLayout();
	this.buildRiskLabel();
	// Goes through the overridden setLocationRelativeTo, so a null parent centers the dialog on
	// the monitor under the mouse.
	this.setLocationRelativeTo(parent);
	if (this.logger.debugIsEnabled()) {
	    this.logger.debug("New SendMailDialog");
	}
    }

    /**
     * Adds a clickable instruction label to the west side of the content pane. Clicking it opens
     * the full risk instruction message.
     */
    private void buildRiskLabel() {
	final JLabel label = this.resources.createTitleLabel("SEND_DIALOG.LABEL.RISK_INSTRUCTION");
	this.resources.setLabelText(label, "SEND_DIALOG.LABEL.RISK_INSTRUCTION");
	final DirtyAwarePanel riskPanel = new DirtyAwarePanel(new GridBagLayout());
	riskPanel.add(label, GridBagLayouts.createWeightedCell(0, 0, 1, 1.0));
	label.addMouseListener(new MouseAdapter() {

	    @Override
	    public void mouseClicked(final MouseEvent e) {
		SendDialog.this.showRiskInstructionMessage();
	    }
	});
	this.getContentPane().add(riskPanel, BorderLayout.WEST);
    }

    protected void showRiskInstructionMessage() {
	this.messages.showMessage("SEND_DIALOG.LABEL.RISK_INSTRUCTION_MESSAGE", 2);
    }

    @Override
    protected final String getResourcePrefix() {
	return SERVICE_NAME;
    }

    @Override
    protected SendDialogPanel createPanel() {
	return new SendDialogPanel(this.resources);
    }

    /**
     * The panel is cleaned up before the window resources are released.
     */
    @Override
    public void dispose() {
	this.panel.cleanup();
	super.dispose();
    }

    /**
     * Hide the options of the panel.
     */
    public final void clearSelection() {
	this.panel.hideOptions();
    }

    /**
     * Reset the send options.
     */
    public final void resetSend() {
	this.panel.uncheckAnonymized();
    }

    /**
     * Set the selectable names.
     *
     * @param recipients
     *            The names
     */
    public final void setRecipients(final String[] recipients) {
	// Fills the names offered for selection. getTargetName() later returns the one picked from
	// this list.
	this.panel.setCompressionNames(recipients);
    }

    /**
     * Enable or disable the options.
     *
     * @param enabled
     *            true to enable the options
     */
    public final void setSendEnabled(final boolean enabled) {
	this.panel.setOptionsEnabled(enabled);
    }

    /**
     * Load the available targets.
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
     * Set the current network.
     *
     * @param network
     *            The network
     */
    public final void setNetwork(final DicomMailNetwork network) {
	this.panel.setNetwork(network);
    }

    /**
     * Get the id of the selected entry.
     *
     * @return The id of the selected entry
     */
    public final Long getSelectedNetworkId() {
	// Reads the panel's contact id. It is null-capable, as the return type is Long.
	return this.panel.getContactId();
    }

    public final DicomMailTarget getTarget() {
	return this.panel.getSelectedTarget();
    }

    /**
     * The selected compression.
     *
     * @return The selected name
     */
    public final String getTargetName() {
	// Returns the selection from the names set by setRecipients.
	return this.panel.getSelectedCompression();
    }

    /**
     * Is the data sendable?
     *
     * @return true, if the key images are selected in the panel
     */
    public final boolean isSendable() {
	return this.panel.isKeyImagesSelected();
    }

    /**
     * Are attachments allowed?
     *
     * @return true, if the anonymized option of the {@link SendDialogPanel} was selected
     */
    public final boolean isAttachmentsAllowed() {
	// The panel's anonymized option is what allows attachments.
	return this.panel.isAnonymized();
    }

    /**
     * Is encryption enabled?
     *
     * @return true, if the report option of the {@link SendDialogPanel} was selected
     */
    public final boolean isEncryptionEnabled() {
	// The panel's report option drives encryption.
	return this.panel.isReport();
    }

    /**
     * Is signing enabled?
     *
     * @return true, if the short report option of the {@link SendDialogPanel} was selected
     */
    public final boolean isSignatureEnabled() {
	// The panel's short report option drives signing.
	return this.panel.isShortReport();
    }

    /**
     * Positions the dialog on a monitor instead of relative to the component bounds. With a
     * component, it centers on that component's monitor. Without one, it centers on the monitor
     * under the mouse.
     */
    @Deprecated
    @Override
    public void setLocationRelativeTo(final Component c) {
	if (c != null) {
	    ScreenUtilities.centerOnMonitorOfComponent(this, c);
	} else {
	    ScreenUtilities.moveToMouseMonitorCenter(this);
	}
    }

    // --------- act like the parent ---------//

    @Deprecated
    @Override
    public void setRelativeToParentIfShown() {
	// Both parent-centering calls use the monitor-based placement above.
	this.setLocationRelativeTo(this.getParent());
    }

    @Deprecated
    @Override
    public void setRelativeToParent() {
	this.setLocationRelativeTo(this.getParent());
    }

    /**
     * The panel is set visible on every call, also when the dialog is hidden.
     */
    @Override
    public void setVisible(final boolean b) {
	this.panel.setVisible(true);
	super.setVisible(b);
    }
}
