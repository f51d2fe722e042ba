package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailAccountSendDetails;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.DicomMailTarget;
import com.fenvonor.dicommail.ui.dnd.AbstractEntryImportHandler;
import com.fenvonor.dicommail.ui.model.ParticipantTableModel2;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * DICOM email configuration main panel.
 */
public class DicomMailConfigPanel extends AbstractActionPanel {

    private static final long serialVersionUID = 1L;

    /**
     * MODE_IMAGE and MODE_PROTOCOL choose which setter a TargetDropHandler calls. MODE_NONE
     * matches neither case, so a handler in that mode rejects every drop.
     */
    static final int MODE_PROTOCOL = 2;
    static final int MODE_IMAGE = 1;
    static final int MODE_NONE = 0;

    private SendDialogPanel sourcePanel;

    protected DicomMailTarget imageTarget;
    protected DicomMailTarget protocolTarget;

    private JTextField datasetIdField;
    private JTextField imageSourceField;
    private JTextField imageTargetField;
    private JTextField protocolTargetField;
    private AutoSizeComboBox sendAccountsCombo;

    /**
     * TransferHandler to accept the drop of a target in the target fields.
     *
     */
    private static class TargetDropHandler extends AbstractEntryImportHandler {

        private final DicomMailConfigPanel owner;
        private final int mode;

        public TargetDropHandler(DicomMailConfigPanel owner, int mode) {
            this.owner = owner;
            this.mode = mode;
        }

        @Override
        protected boolean importEntry(ParticipantTableModel2.TargetEntry entry) {
            //call the correct set method depending on the mode
            switch (mode) {
                case MODE_IMAGE:
                    owner.setImageTarget(entry);
                    return true;
                case MODE_PROTOCOL:
                    owner.setProtocolTarget(entry);
                    return true;
            }
            // Any mode other than image or protocol rejects the drop, and the field keeps its
            // current target.
            return false;
        }
    }

    /**
     * Constructor.
     *
     * @param resources The resources
     */
    public DicomMailConfigPanel(ResourceActionRegistry resources) {
        super(resources);

        initLayout();
    }

    /**
     * Layout the panel.
     */
    protected void initLayout() {
        setLayout(new BorderLayout(5, 5));
        add(createContentPanel(), BorderLayout.CENTER);

        //always disable for DICOM Mail Config Panel
        getSourcePanel().getNetworkCombo().setEnabled(false);
    }

    /**
     * @return JPanel
     */
    private JPanel createContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        int row = 0;
        panel.add(getSourcePanel(), GridBagLayouts.createFilledCellNoInsets(0, row++));
        panel.add(createButtonPanel(), GridBagLayouts.createCell(0, row++));

        panel.add(createSourcePanel(), GridBagLayouts.createAnchoredCell(0, row++));
        panel.add(createImageTargetPanel(), GridBagLayouts.createAnchoredCell(0, row++));
        panel.add(createProtocolTargetPanel(), GridBagLayouts.createAnchoredCell(0, row++));
        panel.add(createDatasetIdPanel(), GridBagLayouts.createAnchoredCell(0, row++));

        return panel;
    }

    /**
     * @return The source panel
     */
    private SendDialogPanel getSourcePanel() {
        // Created lazily and only once. initLayout, the field getters and the combo getter all
        // reach the source panel through here, and they must share one SendDialogPanel.
        if (sourcePanel == null) {
            sourcePanel = new SendDialogPanel(resources);
            //modify some properties of the source panel
            sourcePanel.hideOptions();
            sourcePanel.lockTargets();
        }
        return sourcePanel;
    }

    /**
     * @return The button panel
     */
    private Component createButtonPanel() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));

        panel.add(createImageTargetButton());
        panel.add(createProtocolTargetButton());

        return panel;
    }

    /**
     * @return The source panel
     */
    private JPanel createSourcePanel() {
        JPanel panel = resources.createBorderPanel("CONFIG.LABEL.SOURCE");
        panel.setLayout(new GridBagLayout());
        int row = 0;

        panel.add(getImageSourceField(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));
        panel.add(getSendAccountsCombo(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));

        return panel;
    }

    /**
     * @return Image target field + label
     */
    private Component createImageTargetPanel() {
        JPanel panel = resources.createBorderPanel("CONFIG.LABEL.IMAGE_TARGET");
        panel.setLayout(new GridBagLayout());
        int row = 0;

        panel.add(getImageTargetField(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));

        return panel;
    }

    /**
     * @return Protocol target field + label
     */
    private Component createProtocolTargetPanel() {
        JPanel panel =resources.createBorderPanel("CONFIG.LABEL.PROTOCOL_TARGET");
        panel.setLayout(new GridBagLayout());
        int row = 0;

        panel.add(getProtocolTargetField(), GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));

        return panel;
    }

    /**
     * @return dataset ID field + label
     */
    private Component createDatasetIdPanel() {
        JPanel panel = resources.createBorderPanel("CONFIG.LABEL.DATA_ID");
        int row = 0;

        // This is the only place datasetIdField is created, during construction. getDatasetId and
        // initialize rely on it existing.
        datasetIdField = new JTextField();
        ComponentNames.nameTextComponent(datasetIdField, "DatasetID");

        panel.setLayout(new GridBagLayout());
        panel.add(datasetIdField, GridBagLayouts.createWeightedCell(0, row++, 1, 1.0));

        return panel;
    }

    /**
     * @return The image target button
     */
    private Component createImageTargetButton() {
        String type = "CONFIG.BUTTON.IMAGE_TARGET";
        BaseAction action = new BaseAction(type) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                chooseImageTarget();
            }
        };
        resources.addAction(action);
        return resources.createButton(type);
    }

    /**
     * @return The protocol target button
     */
    private Component createProtocolTargetButton() {
        String type = "CONFIG.BUTTON.PROTOCOL_TARGET";
        BaseAction action = new BaseAction(type) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                chooseProtocolTarget();
            }
        };
        resources.addAction(action);
        return resources.createButton(type);
    }

    /**
     * @return JTextField
     */
    private JTextField getImageSourceField() {
        if (imageSourceField == null) {
            // The field belongs to the source panel and shows its selected target. Adding it to
            // this panel's layout re-parents it, because a Swing component can have only one
            // parent.
            imageSourceField = getSourcePanel().getSelectedTargetField();
            imageSourceField.setEditable(false);
            ComponentNames.nameTextComponent(imageSourceField, "ImageSource");
        }
        return imageSourceField;
    }

    /**
     * @return AutoSizeComboBox
     */
    private AutoSizeComboBox getSendAccountsCombo() {
        if (sendAccountsCombo == null) {
            // Like the source field, the combo is taken from the source panel, so its selection is
            // the source panel's selection.
            sendAccountsCombo = getSourcePanel().getAccountCombo();
            ComponentNames.nameComboBox(sendAccountsCombo, "SendAccounts");
        }
        return sendAccountsCombo;
    }

    /**
     * @return Target field.
     */
    protected JTextField getImageTargetField() {
        if (imageTargetField == null) {
            imageTargetField = new JTextField();
            imageTargetField.setEditable(false);
            // Dropping a TargetEntry here sets the image target. The field is read-only so that
            // its text cannot drift away from imageTarget.
            imageTargetField.setTransferHandler(new TargetDropHandler(this, MODE_IMAGE));
            ComponentNames.nameTextComponent(imageTargetField, "ImageTarget");
        }
        return imageTargetField;
    }

    /**
     * @return Target field.
     */
    protected JTextField getProtocolTargetField() {
        if (protocolTargetField == null) {
            protocolTargetField = new JTextField();
            protocolTargetField.setEditable(false);
            protocolTargetField.setTransferHandler(new TargetDropHandler(this, MODE_PROTOCOL));
            ComponentNames.nameTextComponent(protocolTargetField, "ProtocolTarget");
        }
        return protocolTargetField;
    }

    @Override
    public void cleanup() {
        if (sourcePanel != null) {
            sourcePanel.cleanup();
        }
    }

    /**
     * Note: It's called the selected source for ease of use. Actually, it's the selected image target from the {@link #sourcePanel}.
     *
     * @return The {@link ParticipantTableModel2.TargetEntry} that is selected as source (image target in {@link #sourcePanel}).
     */
    public ParticipantTableModel2.TargetEntry getSelectedSource() {
        // The "source" is the row selected in the source panel's target table. If nothing is
        // selected and this returns null, the setters below clear the target.
        return getSourcePanel().getTargetTable().getSelectedElement();
    }

    /**
     * Choose a target from the source panel.
     */
    protected void chooseImageTarget() {
        setImageTarget(getSelectedSource());
    }

    /**
     * Choose a target from the source panel.
     */
    protected void chooseProtocolTarget() {
        setProtocolTarget(getSelectedSource());
    }

    /**
     * Set a specific entry as target.
     *
     * @param entry The entry to set from the source panel.
     */
    protected void setImageTarget(ParticipantTableModel2.TargetEntry entry) {
        //set (or reset) the target and update the field (cleared if entry is null)
        if (entry != null){
            // Only the DicomMailTarget is kept. The field shows entry.toString(). The target and
            // the field text are always changed together.
            imageTarget = entry.getTarget();
            getImageTargetField().setText(entry.toString());
        } else {
            imageTarget = null;
            getImageTargetField().setText("");
        }
    }

    /**
     * Set a specific entry as target.
     *
     * @param entry The entry to set from the source panel.
     */
    protected void setProtocolTarget(ParticipantTableModel2.TargetEntry entry) {
        //set (or reset) the target and update the field (cleared if entry is null)
        if (entry != null){
            protocolTarget = entry.getTarget();
            getProtocolTargetField().setText(entry.toString());
        } else {
            protocolTarget = null;
            getProtocolTargetField().setText("");
        }
    }

    /**
     * Make sure everything is set correctly.
     *
     * @throws DicomMailTranslatableException If the user did not set something.
     */
    @Override
    public void initialize() throws DicomMailTranslatableException {
        //the image source has to be set by the sourcePanel
        if (getImageSourceId() == null) {
            // Checks run in order: image source, image target, dataset ID. Only the first missing
            // one is reported. The protocol target is optional and is not checked.
            throw unwrap(new DicomMailTranslatableException("Missing image source!"
                    , "CONFIG.MESSAGE.MISSING_IMAGE_SOURCE"));
        }
        if (imageTarget == null) {
            throw unwrap(new DicomMailTranslatableException("Missing image target!"
                    , "CONFIG.MESSAGE.MISSING_IMAGE_TARGET"));
        }
        // getDatasetId never returns null. Focus is moved to the empty field before throwing, so
        // the user lands where input is needed.
        if (!StringTool.isDefined(getDatasetId())) {
            datasetIdField.requestFocusInWindow();
            throw unwrap(new DicomMailTranslatableException("Missing dataset!"
                    , "CONFIG.MESSAGE.MISSING_DATASET_ID"));
        }
    }

    /**
     * Set the available data.
     *
     * @param networks The networks
     * @param sendDetails The send details
     * @param participants The participants
     */
    public final void setAvailableData(Map<Long, DicomMailNetwork> networks
            , Map<Long, DicomMailAccountSendDetails> sendDetails, List<DicomMailParticipantDetails> participants) {
        getSourcePanel().setTargetData(networks, sendDetails, participants);
    }

    /**
     * Select a network and tries to select a connection inside the tree.
     *
     * @param network The network to select
     * @param connectionID The ID of the connection to select.
     */
    public final void selectNetwork(DicomMailNetwork network, String connectionID) {
        final SendDialogPanel sendPanel = getSourcePanel();
        // If no entry matches connectionID, only the network is set and no target is selected
        // here.
        final ParticipantTableModel2.TargetEntry entry = sendPanel.getTargetModel().findEntryByConnectionId(connectionID);
        sendPanel.setNetwork(network);
        if (entry != null) {
            sendPanel.setSelectedTarget(entry);
        }
    }

    /**
     * Return the dataset ID.
     * 
     * @return the dataset ID, or empty String if nothing entered. Not null!
     */
    public String getDatasetId() {
        return datasetIdField.getText();
    }

    /**
     * @return The current selected image source id.
     */
    public final Long getImageSourceId() {
        // A null contact ID is what initialize reports as a missing image source.
        return getSourcePanel().getContactId();
    }

    /**
     * @return The current selected image target connection id.
     */
    public final String getImageTargetConnectionId() {
        // Relies on imageTarget being set. Call this only after initialize() has passed, because
        // initialize() throws when imageTarget is null.
        return imageTarget.getFirstConnectionID();
    }

    /**
     * @return The current selected protocol target connection id (or null if not selected for protocol).
     */
    public final String getProtocolTargetConnectionId() {
        // A null return means no protocol target was chosen.
        if (protocolTarget != null) {
            return protocolTarget.getFirstConnectionID();
        } else {
            return null;
        }
    }

    private static DicomMailTranslatableException unwrap(DicomMailTranslatableException ex) {
        return ex;
    }

}
