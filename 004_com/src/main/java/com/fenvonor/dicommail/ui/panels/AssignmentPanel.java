package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.BasePanel;
import com.fenvonor.dicommail.ui.utils.CertificateChooser;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.utils.CertificateUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.actions.list.Transformer2;
import com.fenvonor.jiveX.tools.swing.actions.list.TransformedList;
import com.fenvonor.jiveX.tools.swing.combo.KeyProvider;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * {@code DicomMailNetworkCertificateAssignment} and network specific subpanel
 */
@SuppressWarnings("serial")
public class AssignmentPanel extends BasePanel {

    // Renderes DicomMailNetworkCertificateAssignment
    private static class AssignmentRenderer
        implements Transformer2<DicomMailNetworkCertificateAssignment> {
    	
        /**
         * Never null: setCertificates swaps null for an empty list, so findCertificate always gets
         * a list.
         */
        private List<DicomMailCertificate> certificates =
            Collections.emptyList();
        
        public AssignmentRenderer() {
            super();
        }
        
        @Override
        public Object transform(final DicomMailNetworkCertificateAssignment
                         assignment) {
            // A null assignment renders as a null label.
            Object label = null;
            if (assignment != null) {
                final DicomMailCertificate certificate =
                    CertificateUtils.findCertificate(certificates,
                        assignment.getCertificateFormat(),
                        assignment.getCertificateID());
                if (certificate != null) {
                	label =
                		certificate.getDescription();
                } else {
                	// Fallback for assignments whose certificate is not in the current list, so
                	// the entry still shows something.
                	label = assignment.getCertificateID();
                }
            }
            return label;
        }
        
        public final void setCertificates(
            final List<DicomMailCertificate> certs) {
            if (certs != null) {
                certificates = certs;
            } else {
                certificates = Collections.emptyList();
            }
        }
    }
    
    
    // used to render network mode in combo box
    private static class NetworkModeRenderer implements KeyProvider {

        private final ResourceInterface resources;
        
        public NetworkModeRenderer(final ResourceInterface resources) {
            this.resources = resources;
        }
        
        @Override
        public String keyOf(final Object item) {
            String name = "";
            if (item != null) {
                // Items must be DicomMailNetworkType; anything else throws ClassCastException
                // here.
                name = modeText((DicomMailNetworkType) item);
            }
            return name;
        }
        
        private String modeText(final DicomMailNetworkType mode) {
            String mt = null;
            switch (mode) {
                case CONNECT_MANUAL:
                    mt = resources.getResourceString(
                        "ACCOUNT.VALUE.CONNECT_MANUAL");
                    break;
                case CONNECT_ALL:
                    mt = resources.getResourceString(
                        "ACCOUNT.VALUE.CONNECT_ALL");
                    break;
                // $CASES-OMITTED$
                default:
                    break;
            }
            return mt;
        }
    }

    
    // <Constants> ======================================================
    
    private static final long serialVersionUID = 1L;
    
    /**
     * The default <code>Insets</code> for layouting subpanels. 
     */
    public static final Insets defaultInsets = new Insets(5, 5, 5, 5);
    
    // </Constants> ======================================================

    // <Injected> ======================================================
    
    /**
     * The top level UI object, passed on to the certificate chooser.
     */
    private final DicomMailService frame;
    
    /**
     * The logger to which trace messages are directed.
     */
    private final Logger logger;
    
    // </Injected> ======================================================
    
    // <Attributes> ======================================================

    private final AssignmentRenderer assignmentRenderer;

    
    /*
     * True if panel is currently in read-only state.  Affects the way the
     * <code>updateEnablement</code> method works.
     */
    private boolean readOnly;
    
    /*
     * The network currently displayed.
     */
    private DicomMailNetwork network;

    /*
     * The certificate assignments currently displayed..
     */
    private List<DicomMailNetworkCertificateAssignment> assignments;

    /*
     * Dialogue used to choose a certificate
     */
    private CertificateChooser certificateSelector;

    /*
     * <code>JTextField</code> showing the <code>DicomMailNetwork</code> name.
     */
    private JTextField nameField;

    /*
     * The radio button used to select a network without remote configuration
     * capabilities.
     */
    private JRadioButton noRemoteConfigButton;

    /*
     * The radio button used to select a network allowing remote configuration
     * from all participants.
     */
    private JRadioButton allRemoteConfigButton;
    
    /*
     * The radio button used to select a network allowing remote configuration
     * only from selected participants.
     */
    private JRadioButton selectedRemoteConfigButton;
    
    
    /**
     * Check box to enable CA signature checking.
     */
    private JCheckBox checkCaBox;
    
    /**
     * Check box to enable automatic creation of dummy participants.
     */
    private JCheckBox dummyParticipantsBox;
    
    
    /*
     * The <code>TransformedList</code> used to show the
     * <code>DicomMailNetworkCertificateAssignment</code>s used for remote
     * configuration.
     */
    private TransformedList<DicomMailNetworkCertificateAssignment> signatureList;

    /*
     * The <code>TransformedList</code> used to show the
     * <code>DicomMailNetworkCertificateAssignment</code>s defined for
     * CA relationship.
     */
    private TransformedList<DicomMailNetworkCertificateAssignment> caCertificateList;

    
    private PopupWidthComboBox networkModeCombo;
    
    
    // </Attributes> ======================================================
    
    // <Construction> ============================================================
    
    /**
     * Creates an instance.
     * @param frame The top level UI object, passed on to the certificate
     * chooser.
     * @param resources The central repository for message resource bundles
     * @param logger A {@code Logger} to send log messages to.
     */
    public AssignmentPanel(final DicomMailService frame,
            final ResourceActionRegistry resources, final Logger logger) {
        super(resources);
        this.frame = frame;
        this.logger = logger;
        assignmentRenderer = new AssignmentRenderer();
        readOnly = false;
        // Layout is built in the constructor, so every component field is set before loadNetwork
        // or setReadOnly can run.
        initLayout();
    }

    // </Construction> ===========================================================
    
private void initLayout() {
    final ButtonGroup configOptions = new ButtonGroup();
    
    setLayout(new GridBagLayout());
    
    // network panel
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    // The network panel only stretches sideways; the remote config panel below takes all extra
    // height.
    add(createNetworkPanel(), constraints);
    
    // remote config panel panel
    constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weighty = 1;
    add(createRemoteConfigPanel(), constraints);

    // The radio buttons are grouped only after createRemoteConfigPanel, because that call is what
    // assigns these fields; grouping earlier would add nulls.
    configOptions.add(noRemoteConfigButton);
    configOptions.add(allRemoteConfigButton);
    configOptions.add(selectedRemoteConfigButton);

}

private Component createNetworkPanel() {

    final JPanel panel = resources.createBorderPanel(
        "ACCOUNT.BORDER.NETWORK");
    final JLabel nameLabel = resources.createLabel("ACCOUNT.LABEL.NAME");
    int line = 0;
    panel.setLayout(new GridBagLayout());

    nameField = new JTextField();
    // The network name is limited to 255 characters.
    nameField.setDocument(new LengthLimitDocument(255));
    nameLabel.setLabelFor(nameField);
    ComponentNamer.setTextComponentName(nameField, "NetworkName");
    panel.add(nameLabel, ConstraintsFactory.createConstraints(0, line));
    panel.add(nameField,
        ConstraintsFactory.createConstraints(1, line, 1, 1.0));
    ++line;

    return panel;
}

private Component createRemoteConfigPanel() {

    final JPanel panel = resources.createBorderPanel(
        "ACCOUNT.BORDER.REMOTE_CONFIGURATION");
    int line = 0;
    panel.setLayout(new GridBagLayout());
    
    panel.add(createNoRemoteConfigButton(),
        ConstraintsFactory.createConstraints(0, line++));
    panel.add(createAllRemoteConfigButton(),
        ConstraintsFactory.createConstraints(0, line++));
    panel.add(createSelectedRemoteConfigButton(),
        ConstraintsFactory.createConstraints(0, line++));

    panel.add(createSignaturePanel(),
      ConstraintsFactory.createFillConstraints(0, line++));
    
    panel.add(new JSeparator(), ConstraintsFactory.createConstraints(0, line++));
    
    panel.add(createCheckCaBox(),
        ConstraintsFactory.createConstraints(0, line++));
    
    panel.add(createCaCertificatePanel(),
            ConstraintsFactory.createFillConstraints(0, line++));

    panel.add(new JSeparator(), ConstraintsFactory.createConstraints(0, line++));
    panel.add(createDummyParticipantsBox(),
        ConstraintsFactory.createConstraints(0, line++));

    return panel;
}

private Component createSignaturePanel() {

    final JPanel panel = new JPanel(new GridBagLayout());
    final Dimension size = new Dimension(160, 60);

    // Both lists share one renderer, so setCertificates relabels both at once.
    signatureList = new TransformedList<DicomMailNetworkCertificateAssignment>(
        assignmentRenderer);
    ComponentNamer.setListName(signatureList, "CfgSignatures");
    final WheelScrollPane signatureScroller = new WheelScrollPane(
        signatureList);
    // The fixed 160 by 60 size keeps the list from collapsing when the panel is small.
    signatureScroller.setSize(size);
    signatureScroller.setPreferredSize(size);
    signatureScroller.setMinimumSize(size);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = defaultInsets;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    // The list spans three rows so the two buttons in column 1 stack beside it.
    constraints.gridheight = 3;
    panel.add(signatureScroller, constraints);

    constraints = new GridBagConstraints();
    constraints.insets = defaultInsets;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createSignatureAddButton(), constraints);

    constraints = new GridBagConstraints();
    constraints.insets = defaultInsets;
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createSignatureDeleteButton(), constraints);

    return panel;
}

private Component createCaCertificatePanel() {

    final JPanel panel = new JPanel(new GridBagLayout());
    final Dimension size = new Dimension(160, 60);

    caCertificateList = new TransformedList<DicomMailNetworkCertificateAssignment>(
        assignmentRenderer);
    ComponentNamer.setListName(caCertificateList, "CASignatures");
    final WheelScrollPane signatureScroller = new WheelScrollPane(
        caCertificateList);
    signatureScroller.setSize(size);
    signatureScroller.setPreferredSize(size);
    signatureScroller.setMinimumSize(size);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = defaultInsets;
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.BOTH;
    constraints.weightx = 1.0;
    constraints.weighty = 1.0;
    constraints.gridheight = 3;
    panel.add(signatureScroller, constraints);

    constraints = new GridBagConstraints();
    constraints.insets = defaultInsets;
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createCaCertificateAddButton(), constraints);

    constraints = new GridBagConstraints();
    constraints.insets = defaultInsets;
    constraints.gridx = 1;
    constraints.gridy = 1;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    panel.add(createCaCertificateDeleteButton(), constraints);

    return panel;
}

private Component createSignatureAddButton() {
    final String uid = "ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD";
    // An action is registered only if the key is free, so an action already under this key is
    // reused with the panel it was built for.
    if (!resources.hasAction(uid)) {
        resources.register(new AddSignatureAction(this, uid));
    }
    return resources.createButton(uid, false);
}

private Component createSignatureDeleteButton() {
    final String uid = "ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE";
    if (!resources.hasAction(uid)) {
        resources.register(new RemoveSignatureAction(this, uid));
    }
    return resources.createButton(uid, false);
}

private Component createCaCertificateAddButton() {
    final String uid = "ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD";
    if (!resources.hasAction(uid)) {
        resources.register(new AddCaCertificateAction(this, uid));
    }
    return resources.createButton(uid, false);
}

private Component createCaCertificateDeleteButton() {
    final String uid = "ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE";
    if (!resources.hasAction(uid)) {
        resources.register(new RemoveCaCertificateAction(this, uid));
    }
    return resources.createButton(uid, false);
}

private Component createNoRemoteConfigButton() {
    // Radio and check box actions are registered on every call, with no check for an existing key.
    resources.register(new NoRemoteConfigAction(this,
        "ACCOUNT.RADIO_BUTTON.NETWORK_NO_REMOTE_CONFIG"));
    noRemoteConfigButton = resources.createRadioButton(
        "ACCOUNT.RADIO_BUTTON.NETWORK_NO_REMOTE_CONFIG");
    return noRemoteConfigButton;
}

private Component createAllRemoteConfigButton() {
    resources.register(new AllRemoteConfigAction(this,
        "ACCOUNT.RADIO_BUTTON.NETWORK_ALL_REMOTE_CONFIG"));
    allRemoteConfigButton = resources.createRadioButton(
        "ACCOUNT.RADIO_BUTTON.NETWORK_ALL_REMOTE_CONFIG");
    return allRemoteConfigButton;
}

private Component createSelectedRemoteConfigButton() {
    resources.register(new SelectedRemoteConfigAction(this,
        "ACCOUNT.RADIO_BUTTON.NETWORK_SELECTED_REMOTE_CONFIG"));
    selectedRemoteConfigButton = resources.createRadioButton(
        "ACCOUNT.RADIO_BUTTON.NETWORK_SELECTED_REMOTE_CONFIG");
    return selectedRemoteConfigButton;
}

private Component createCheckCaBox() {
    resources.register(new CheckCaAction(this,
        "ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES"));
    checkCaBox = resources.createCheckBox(
            "ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES");
    return checkCaBox;
}

private Component createDummyParticipantsBox() {
    resources.register(new ActionBase(
        "ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS"));
    dummyParticipantsBox = resources.createCheckBox(
            "ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS");
    return dummyParticipantsBox;
}

/**
 * Gets an instance of <code>NetworkModeCombo</code>.
 * @return {@link PopupWidthComboBox} of {@link DicomMailNetworkType} that
 * provides <code>String</code> rendering of network modes.
 */
private PopupWidthComboBox getNetworkModeCombo() {
    // Built lazily on first call and kept; it lists every network type.
    if (networkModeCombo == null) {
        networkModeCombo = new PopupWidthComboBox(
            new NetworkModeRenderer(resources.getResourceManager()));
        networkModeCombo.setItems(DicomMailNetworkType.values());
        ComponentNamer.setComboBoxName(networkModeCombo, "NetworkMode");
    }
    return networkModeCombo;
}

private CertificateChooser getCertificateSelector() {
    // Built lazily and kept, so every add action reuses one chooser.
    if (certificateSelector == null) {
        certificateSelector = new CertificateChooser(
            frame, resources, logger, this);
    }
    return certificateSelector;
}

/**
 * Updates the enablement when the "no remote configuration" radio button
 * gets selected.
 */
/* package */ void onNoRemoteConfigSelected() {
    // The guard skips the update when the event leaves this button unselected.
    if (noRemoteConfigButton.isSelected()) {
        updateEnablement();
    }
}

/**
 * Updates the enablement when the "all remote configuration" radio button
 * gets selected.
 */
/* package */ void onAllRemoteConfigSelected() {
    if (allRemoteConfigButton.isSelected()) {
        updateEnablement();
    }
}

/**
 * Updates the enablement when the "selected remote configuration" radio
 * button gets selected.
 */
/* package */ void onSelectedRemoteConfigSelected() {
    if (selectedRemoteConfigButton.isSelected()) {
        updateEnablement();
    }
}

/**
 * If we get a <code>ADD_SIGNATURE_CERTIFICATE</code> action we open a
 * {@link CertificateChooser} to select an {@link DicomMailCertificate}
 * and add an {@link DicomMailNetworkCertificateAssignment} with appropriate
 * properties to the remote configuration signature list.
 */
/* package */ void addRemoteConfigCertificate() {
    // A null result means nothing was chosen, and nothing changes.
    final DicomMailCertificate cert = getCertificateSelector()
        .chooseCertificate(assignmentRenderer.certificates);
    if (cert != null) {
        // One assignment object per certificate is shared by both lists, so the CA flag and the
        // remote config flags are kept apart on the same object.
        final DicomMailNetworkCertificateAssignment assignment =
            findOrCreateAssignment(cert);
        // Remote configuration and consistency check flags are always set together here and
        // cleared together on removal.
        assignment.setRemoteConfigurationCertificate(true);
        assignment.setConsistencyCheckCertificate(true);        
        signatureList.add(assignment);
    }
}

/**
 * Clears the remote configuration flags of the selected
 * {@link DicomMailNetworkCertificateAssignment} of the signature list.
 */
/* package */ void removeRemoteConfigCertificate() {
    final DicomMailNetworkCertificateAssignment assignment
        = signatureList.getSelectedItem();
    if (assignment != null) {
        // The assignment stays in the shared assignments list with its flags cleared, so it can
        // still carry the CA flag.
        assignment.setRemoteConfigurationCertificate(false);
        assignment.setConsistencyCheckCertificate(false);
        signatureList.select(assignment);
    }
}

/**
 * Updates the enablement when the CA check box changes.
 */
/* package */ void onCheckCaChanged() {
    updateEnablement();
}

/**
 * If we get a <code>ADD_CA_CERTIFICATE</code> action we open a
 * {@link CertificateChooser} to select an {@link DicomMailCertificate}
 * and add an {@link DicomMailNetworkCertificateAssignment} with appropriate
 * properties to the CA certificate list.
 */
/* package */ void addCaCertificate() {
    final DicomMailCertificate cert = getCertificateSelector()
        .chooseCertificate(assignmentRenderer.certificates);
    if (cert != null) {
        final DicomMailNetworkCertificateAssignment assignment =
            findOrCreateAssignment(cert);
        assignment.setCaCertificate(true);        
        caCertificateList.add(assignment);
    }
}

/**
 * Clears the CA flag of the selected
 * {@link DicomMailNetworkCertificateAssignment} of the CA certificate list.
 */
/* package */ void removeCaCertificate() {
    final DicomMailNetworkCertificateAssignment assignment
        = caCertificateList.getSelectedItem();
    if (assignment != null) {
        assignment.setCaCertificate(false);
        caCertificateList.select(assignment);
    }
}

/**
 * Enablement per mode: "none" disables everything below it; "all" disables the signature list but
 * keeps the CA controls; "selected" enables all. CA list and buttons also need the check box.
 */
private void updateEnablement() {
    // Once read-only, enablement is never recomputed, so setReadOnly's disabled state lasts.
    if (!readOnly) {
        final boolean remoteConfig = !(noRemoteConfigButton.isSelected());
        final boolean allRemoteConfig = allRemoteConfigButton.isSelected();
        final boolean checkCa = checkCaBox.isSelected();
        signatureList.setEnabled(remoteConfig && !allRemoteConfig);
        setComponentEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD",
            remoteConfig && !allRemoteConfig);
        setComponentEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE", 
            remoteConfig && !allRemoteConfig);
        
        setComponentEnabled("ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES", 
                remoteConfig);
        caCertificateList.setEnabled(remoteConfig & checkCa);
        setComponentEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD", 
            remoteConfig & checkCa);
        setComponentEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE", 
            remoteConfig & checkCa);

        setComponentEnabled("ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS", 
                remoteConfig);
    }
}

/**
 * Set panel to read-only.
 */
public final void setReadOnly() {
    // This is one way; nothing here resets readOnly to false.
    readOnly = true;

    // network panel
    nameField.setEnabled(false);
    getNetworkModeCombo().setEnabled(false);

    // remote config panel 
    setComponentEnabled("ACCOUNT.RADIO_BUTTON.NETWORK_NO_REMOTE_CONFIG",
            false);
    setComponentEnabled("ACCOUNT.RADIO_BUTTON.NETWORK_ALL_REMOTE_CONFIG",
            false);
    setComponentEnabled("ACCOUNT.RADIO_BUTTON.NETWORK_SELECTED_REMOTE_CONFIG",
            false);
    signatureList.setEnabled(false);
    setButtonEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD", false);
    setButtonEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE", false);

    caCertificateList.setEnabled(false);
    setComponentEnabled("ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES",
            false);
    setButtonEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD", false);
    setButtonEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE", false);

    setComponentEnabled("ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS",
            false);
}

/*
 * Find a certificate assignment if it exists.  If not, create a new one
 * and add it to the list.
 */
private DicomMailNetworkCertificateAssignment
    findOrCreateAssignment(final DicomMailCertificate certificate) {
    final int format = certificate.getFormat();
    final String id = certificate.getID();
    // loadNetwork must run first; before it, assignments is null and this loop throws.
    for (DicomMailNetworkCertificateAssignment existing : assignments) {
        // A match needs both the format and the ID; the certificate ID must not be null.
        if ((format == existing.getCertificateFormat())
            && id.equals(existing.getCertificateID())) {
            return existing;
        }
    }
    final DicomMailNetworkCertificateAssignment newAssignment
        = new DicomMailNetworkCertificateAssignment();
    newAssignment.setCertificateFormat(format);
    newAssignment.setCertificateID(id);
    // New assignments go into the list handed to loadNetwork, so the caller's list grows too.
    assignments.add(newAssignment);
    return newAssignment;
}

/**
 * Loads the contents of the supplied {@code DicomMailNetwork}.
 * @param network The {@code DicomMailNetwork} to be displayed.
 * @param certificates The {@code List} of {@code DicomMailCertificate}s
 * available for display.
 * @param assignments The {@code List} of {@code DicomMailNetworkCertificateAssignment}
 * defined for the {@code DicomMailNetwork}.
 */
public final void loadNetwork(final DicomMailNetwork network,
        final List<DicomMailCertificate> certificates,
        final List<DicomMailNetworkCertificateAssignment> assignments) {
    // Both lists are kept by reference; edits made in the panel change the caller's objects.
    this.network = network;
    this.assignments = assignments;
    // A null network is replaced by a new empty one, so the show and apply methods never see null.
    if (network == null) {
        this.network = new DicomMailNetwork();
    }
    if (assignments == null) {
        // A null list is replaced by a fresh modifiable one, so findOrCreateAssignment can always
        // append.
        this.assignments =
            new LinkedList<DicomMailNetworkCertificateAssignment>();
    }
    // Certificates are set before the lists are filled, so entries get their descriptions on first
    // render.
    assignmentRenderer.setCertificates(certificates);
    showNetworkName();
    showRemoteConfigSelection();
    showCaSelection();
    if (!readOnly) {
        updateEnablement();
    }
}

/**
 * Shows the name of the <code>network</code>.
 */
private void showNetworkName() {
    nameField.setText(network.getDisplayName());
}

/**
 * Updates the remote config selection fields.
 */
private void showRemoteConfigSelection() {
    // No remote update selects "none", whatever the signature list flag says; otherwise the flag
    // picks "selected" over "all".
    if (!network.isAcceptRemoteUpdate()) {
        noRemoteConfigButton.setSelected(true);
    } else if (network.isAcceptRemoteUpdateWithSignatureList()) {
        selectedRemoteConfigButton.setSelected(true);
    } else {
        allRemoteConfigButton.setSelected(true);
    }
    // add signature certificates
    signatureList.clearSelection();
    signatureList.clear();
    // Only assignments with the remote configuration flag are listed, but all stay in the
    // assignments list.
    for (DicomMailNetworkCertificateAssignment assignment : assignments) {
        if (assignment.isRemoteConfigurationCertificate()) {
            signatureList.add(assignment);
        }
    }
}

/**
 * Updates the CA selection fields.
 */
private void showCaSelection() {
    checkCaBox.setSelected(network.isCheckCASignature());
    dummyParticipantsBox.setSelected(network.isCreateDummyParticipants());
    // add ca certificates
    caCertificateList.clear();
    caCertificateList.clearSelection();
    // Lists assignments with the CA flag; one assignment can show here and in the signature list.
    for (DicomMailNetworkCertificateAssignment assignment : assignments) {
        if (assignment.isCaCertificate()) {
            caCertificateList.add(assignment);
        }
    }
}

/**
 * Updates the set of available {@code DicomMailCertificate}s.
 * @param certificates A List containing the defined
 * {@code DicomMailCertificate}s
 */
public final void setCertificates(
    final List<DicomMailCertificate> certificates) {
    assignmentRenderer.setCertificates(certificates);
    // Creates the chooser if it does not exist yet.
    getCertificateSelector().setCertificates(certificates);
}


//======================================================
// Panel implementation
//======================================================

/**
 * Checks if content is valid.
 * @throws DicomMailTranslatableException if invalidity encountered.
 */
@Override
public void validateInput() throws DicomMailTranslatableException {
    if (!StringTool.isDefined(nameField.getText())) {
        // Focus goes to the name field before the exception so the user lands on the missing
        // value.
        nameField.requestFocusInWindow();
        throw new DicomMailTranslatableException("No network name defined!",
            "ACCOUNT.MESSAGE.NETWORK_MISSING_NAME");
    }
}

/**
 * Applies the network data to the associated <code>DicomMailNetwork</code>.
 * @return The updated <code>DicomMailNetwork</code>.
 */
public DicomMailNetwork applyToNetwork() {
    DicomMailNetworkType mode = DicomMailNetworkType.CONNECT_MANUAL;
    // A UUID is generated only when none is set, so an existing network keeps its identity.
    if (!StringTool.isDefined(network.getNetworkUUID())) {
        network.setNetworkUUID(UUID.randomUUID().toString());
    }
    if (noRemoteConfigButton.isSelected()) {
        mode = DicomMailNetworkType.CONNECT_ALL;
    }
    DicomMailNetworkType.setNetworkMode(network, mode);
    network.setDisplayName(nameField.getText());
    // Remote update is accepted for "all" and "selected"; the signature list flag is set only for
    // "selected".
    network.setAcceptRemoteUpdate(!noRemoteConfigButton.isSelected());
    network.setAcceptRemoteUpdateWithSignatureList(
        selectedRemoteConfigButton.isSelected());
    network.setCheckCASignature(checkCaBox.isSelected());
    network.setCreateDummyParticipants(dummyParticipantsBox.isSelected());
    return network;
}

/**
 * Gets the {@code DicomMailNetworkCertificateAssignment}s associated
 * with the {@code DicomMailNetwork}.
 * @return A list of {@code DicomMailNetworkCertificateAssignment}s.
 */
public List<DicomMailNetworkCertificateAssignment> getCertificateAssignments() {
    // Returns the live list, including assignments with every flag cleared.
    return assignments;
}

// =====================================================

} // end of class AssignmentPanel
