/*
 * Builds the form for addressing a DICOM-mail. An embedded SendDialogPanel supplies networks, send
 * accounts and a target table. Two buttons, or a drag-and-drop onto the target fields, copy a
 * participant row into the image or protocol target. The chosen rows are kept in imageTarget and
 * protocolTarget and shown as text in read-only fields. setSendData fills the embedded panel and
 * selectNetworkAndTarget presets a network and a row. validateInput checks that a source, an image
 * target and a dataset id are present, and the getters then return the ids for sending.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel.ParticipantRow;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.transfer.AbstractEntryDropHandler;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.lang.StringTool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel containing all controls to create and / or send a DICOM-mail.
 *
 */
public class DicomMailSendPanel extends BasePanel
{
    private static final long serialVersionUID = 1L;
    /**
     * Kinds passed to TargetTransferHandler to say which target a drop sets; importEntry handles
     * only IMAGE_TARGET and PROTOCOL_TARGET and rejects any other value.
     */
    static final int PROTOCOL_TARGET = 2;
    static final int IMAGE_TARGET = 1;
    static final int NONE = 0;

    /**
     * Created lazily by getSourcePanel, so every builder and getter shares the one embedded send
     * dialog panel.
     */
    private SendDialogPanel sourcePanel;

    /**
     * Set only through setImageTarget and setProtocolTarget, which keep them in step with the text
     * of their fields; null means no target is chosen.
     */
    protected DicomMailTarget imageTarget;
    protected DicomMailTarget protocolTarget;

    private JTextField imageSourceField;
    private JTextField imageTargetField;
    private JTextField protocolTargetField;
    private JTextField datasetIdField;
    private PopupWidthComboBox sendAccountsCombo;

    /**
     * Creates a new DICOM-Mail panel with all controls to create or send a DICOM-mail.
     *
     * @param resources The resource bundle to resolve all required translations.
     */
    public DicomMailSendPanel(ResourceActionRegistry resources)
    {
        super(resources);
        initLayout();
    }

    protected void initLayout()
    {
        setLayout(new BorderLayout(5, 5));
        add(buildFormPanel(), BorderLayout.CENTER);
        // The network combo is switched off here, so the network can only be set through
        // selectNetworkAndTarget.
        getSourcePanel().getNetworkCombo().setEnabled(false);
    }

    private JPanel buildFormPanel()
    {
        JPanel formPanel = new JPanel(new GridBagLayout());
        int rowIndex = 0;
        // The embedded panel is added first, and the source section below then reuses its field
        // and combo; because a Swing component has a single parent, adding them there takes them
        // out of wherever the embedded panel placed them.
        formPanel.add(getSourcePanel(), ConstraintsFactory.createWideConstraints(0, rowIndex++));
        formPanel.add(createTargetButtonsPanel(), ConstraintsFactory.createRowConstraints(0, rowIndex++));
        // A local panel, distinct from the sourcePanel field: a titled border panel holding the
        // read-only source field above the send account combo.
        formPanel.add(createSourcePanel(), ConstraintsFactory.createFieldConstraints(0, rowIndex++));
        formPanel.add(createImageTargetPanel(), ConstraintsFactory.createFieldConstraints(0, rowIndex++));
        formPanel.add(createProtocolTargetPanel(), ConstraintsFactory.createFieldConstraints(0, rowIndex++));
        formPanel.add(createDatasetIdPanel(), ConstraintsFactory.createFieldConstraints(0, rowIndex++));
        return formPanel;
    }

    private SendDialogPanel getSourcePanel()
    {
        if (sourcePanel == null) {
            sourcePanel = new SendDialogPanel(resources);
            // The embedded panel is used only as a picker here: its options are hidden and its own
            // sending is turned off.
            sourcePanel.hideOptions();
            sourcePanel.disableSending();
        }
        return sourcePanel;
    }

    private Component createTargetButtonsPanel()
    {
        FlowLayout layout = new FlowLayout(FlowLayout.RIGHT, 5, 5);
        JPanel buttonPanel = new JPanel(layout);
        buttonPanel.add(createImageTargetButton());
        buttonPanel.add(createProtocolTargetButton());

        return buttonPanel;
    }

    private JPanel createSourcePanel()
    {
        JPanel sourcePanel = resources.createBorderPanel("CONFIG.LABEL.SOURCE");
        int rowIndex = 0;
        sourcePanel.setLayout(new GridBagLayout());
        sourcePanel.add(getImageSourceField(), ConstraintsFactory.createWeightedConstraints(0, rowIndex++, 1, 1.0));
        sourcePanel.add(getSendAccountsCombo(), ConstraintsFactory.createWeightedConstraints(0, rowIndex++, 1, 1.0));

        return sourcePanel;
    }

    private Component createImageTargetPanel()
    {
        JPanel imageTargetPanel = resources.createBorderPanel("CONFIG.LABEL.IMAGE_TARGET");
        int rowIndex = 0;
        imageTargetPanel.setLayout(new GridBagLayout());
        imageTargetPanel.add(getImageTargetField(), ConstraintsFactory.createWeightedConstraints(0, rowIndex++, 1, 1.0));

        return imageTargetPanel;
    }

    private Component createProtocolTargetPanel()
    {
        JPanel protocolTargetPanel = resources.createBorderPanel("CONFIG.LABEL.PROTOCOL_TARGET");
        int rowIndex = 0;
        protocolTargetPanel.setLayout(new GridBagLayout());
        protocolTargetPanel.add(getProtocolTargetField(), ConstraintsFactory.createWeightedConstraints(0, rowIndex++, 1, 1.0));

        return protocolTargetPanel;
    }

    private Component createDatasetIdPanel()
    {
        JPanel datasetIdPanel = resources.createBorderPanel("CONFIG.LABEL.DATA_ID");
        int rowIndex = 0;
        // Created eagerly during layout, unlike the other fields; getDatasetId and validateInput
        // read it directly, so they work only after the constructor has built the layout.
        datasetIdField = new JTextField();
        ComponentNamer.setTextComponentName(datasetIdField, "DatasetID");
        datasetIdPanel.setLayout(new GridBagLayout());
        datasetIdPanel.add(datasetIdField, ConstraintsFactory.createWeightedConstraints(0, rowIndex++, 1, 1.0));

        return datasetIdPanel;
    }

    private Component createImageTargetButton()
    {
        String buttonName = "CONFIG.BUTTON.IMAGE_TARGET";
        // The action is registered under the same key the button is then created from, so pressing
        // the button runs ImageTargetAction, which copies the selected table row into the image
        // target.
        resources.register(new ImageTargetAction(this, buttonName));
        return resources.createButton(buttonName);
    }

    private Component createProtocolTargetButton()
    {
        String buttonName = "CONFIG.BUTTON.PROTOCOL_TARGET";
        resources.register(new ProtocolTargetAction(this, buttonName));
        return resources.createButton(buttonName);
    }

    private JTextField getImageSourceField()
    {
        if (imageSourceField == null) {
            // Reuses the embedded panel's selected target field as the image source display, made
            // read-only so the source can change only through the embedded panel.
            imageSourceField = getSourcePanel().getSelectedTargetField();
            imageSourceField.setEditable(false);
            ComponentNamer.setTextComponentName(imageSourceField, "ImageSource");
        }
        return imageSourceField;
    }

    private PopupWidthComboBox getSendAccountsCombo()
    {
        if (sendAccountsCombo == null) {
            sendAccountsCombo = getSourcePanel().getAccountCombo();
            ComponentNamer.setComboBoxName(sendAccountsCombo, "SendAccounts");
        }
        return sendAccountsCombo;
    }

    protected JTextField getImageTargetField()
    {
        if (imageTargetField == null) {
            imageTargetField = new JTextField();
            imageTargetField.setEditable(false);
            // Typing is blocked, but the transfer handler accepts a dropped participant row and
            // routes it to setImageTarget by way of IMAGE_TARGET.
            imageTargetField.setTransferHandler(new TargetTransferHandler(this, IMAGE_TARGET));
            ComponentNamer.setTextComponentName(imageTargetField, "ImageTarget");
        }
        return imageTargetField;
    }

    protected JTextField getProtocolTargetField()
    {
        if (protocolTargetField == null) {
            protocolTargetField = new JTextField();
            protocolTargetField.setEditable(false);
            protocolTargetField.setTransferHandler(new TargetTransferHandler(this, PROTOCOL_TARGET));
            ComponentNamer.setTextComponentName(protocolTargetField, "ProtocolTarget");
        }
        return protocolTargetField;
    }

    @Override
    public void dispose()
    {
        // Only the embedded panel is disposed, and only if it was ever created.
        if (sourcePanel != null) {
            sourcePanel.dispose();
        }
    }

    public ParticipantRow getSelectedTarget()
    {
        // If this returns null, the apply methods pass it on and the matching target and field are
        // cleared.
        return getSourcePanel().getTargetTable().getSelectedElement();
    }

    protected void applySelectedImageTarget()
    {
        setImageTarget(getSelectedTarget());
    }

    protected void applySelectedProtocolTarget()
    {
        setProtocolTarget(getSelectedTarget());
    }

    protected void setImageTarget(ParticipantRow participantRow)
    {
        // Row and display stay paired: a row stores its DicomMailTarget and shows its toString
        // text, while null clears both.
        if (participantRow != null) {
            imageTarget = participantRow.getTarget();
            getImageTargetField().setText(participantRow.toString());
        } else {
            imageTarget = null;
            getImageTargetField().setText("");
        }
    }

    protected void setProtocolTarget(ParticipantRow participantRow)
    {
        if (participantRow != null) {
            protocolTarget = participantRow.getTarget();
            getProtocolTargetField().setText(participantRow.toString());
        } else {
            protocolTarget = null;
            getProtocolTargetField().setText("");
        }
    }

    @Override
    public void validateInput() throws DicomMailTranslatableException
    {
        // Checks run in order and stop at the first failure: a missing source, then a missing
        // image target, then an undefined dataset id. The protocol target is optional and is not
        // checked.
        if (getImageSourceId() == null) {
            throw new DicomMailTranslatableException("Missing image source!", "CONFIG.MESSAGE.MISSING_IMAGE_SOURCE");
        }

        if (imageTarget == null) {
            throw new DicomMailTranslatableException("Missing image target!", "CONFIG.MESSAGE.MISSING_IMAGE_TARGET");
        }

        if (!StringTool.isDefined(getDatasetId())) {
            // Focus moves to the dataset field before throwing, so the user lands on the field
            // that needs input.
            datasetIdField.requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing dataset!", "CONFIG.MESSAGE.MISSING_DATASET_ID");
        }
    }

    public final void setSendData(Map<Long, DicomMailNetwork> networks, Map<Long, DicomMailAccountSendDetails> sendAccounts,
                                  List<DicomMailParticipantDetails> targets)
    {
        // Both maps and the target list go straight to the embedded panel, which fills its own
        // network, account and target controls.
        getSourcePanel().setTargets(networks, sendAccounts, targets);
    }

    public final void selectNetworkAndTarget(DicomMailNetwork selectedNetwork, String targetConnection)
    {
        SendDialogPanel sourcePanel = getSourcePanel();
        // The row is looked up by connection id before the network is set; when no row matches,
        // only the network changes and the current target stays.
        ParticipantRow target = sourcePanel.getTargetModel().findRowByConnectionId(targetConnection);
        sourcePanel.setNetwork(selectedNetwork);
        if (target != null) {
            sourcePanel.setTarget(target);
        }
    }

    public String getDatasetId()
    {
        return datasetIdField.getText();
    }

    public final Long getImageSourceId()
    {
        return getSourcePanel().getSelectedContactID();
    }

    public final String getImageTargetConnectionId()
    {
        // Dereferences imageTarget without a null check, so an image target must be set first,
        // which validateInput requires.
        return imageTarget.getFirstConnectionID();
    }

    public final String getProtocolTargetConnectionId()
    {
        // The protocol target is optional, so null here means none was chosen.
        if (protocolTarget != null) {
            return protocolTarget.getFirstConnectionID();
        }
        return null;
    }

    /**
     * Drop handler used by both target fields; targetType fixes which owner setter a dropped row
     * reaches.
     */
    private static class TargetTransferHandler extends AbstractEntryDropHandler
    {
        private final DicomMailSendPanel owner;
        private final int targetType;

        public TargetTransferHandler(DicomMailSendPanel owner, int targetType)
        {
            this.owner = owner;
            this.targetType = targetType;
        }

        @Override
        protected boolean importEntry(ParticipantRow entry)
        {
            // A drop on a field built with any other type falls through and returns false, so the
            // entry is not imported.
            switch (targetType) {
                case IMAGE_TARGET:
                    owner.setImageTarget(entry);
                    return true;
                case PROTOCOL_TARGET:
                    owner.setProtocolTarget(entry);
                    return true;
            }
            return false;

        }
    }

}
