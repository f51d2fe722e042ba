/*
 * A Swing form for editing one mail account, with its fields, check boxes, network combo box and
 * certificate assignment table grouped in titled sections. Callers first hand in lists through
 * setNetworks, setAccounts and setCertificates. loadAccount then copies an account into the
 * widgets. readAccount writes the widget values back into that same account object, and
 * validateAccount runs readAccount before checking fields in a fixed order, throwing on the first
 * failure. Widgets are created lazily by getters, so the layout code and the load and read code
 * reach the same instances. Three small action classes send button and check box events back to
 * addCertificate, removeCertificate and updateSendFields.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.model.CertificateTableModel;
import com.fenvonor.dicommail.ui.model.NetworkComboModel;
import com.fenvonor.dicommail.ui.utils.CertificateChooser;
import com.fenvonor.dicommail.ui.utils.ConstraintsFactory;
import com.fenvonor.dicommail.ui.utils.LabelBuilder;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.utils.PasswordFieldUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.actions.ActionBase;
import com.fenvonor.jiveX.tools.swing.combo.PopupWidthComboBox;
import com.fenvonor.jiveX.tools.swing.table.FilterableTable;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.bytes.Duration;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.IntegerDocument;
import com.fenvonor.tools.text.MailAddressDocument;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;

public class AccountEditPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ResourceActionRegistry resources;
    private final DicomMailService context;
    private final Logger logger;

    /**
     * Certificates passed to the table model and to the chooser; addCertificate hands this list to
     * chooseAssignment each time.
     */
    private List<DicomMailCertificate> certificates;
    /**
     * Accounts searched by the duplicate name and address checks; the edited account itself is
     * skipped by comparing ids.
     */
    private List<DicomMailAccount> accounts;
    /**
     * Networks searched by findNetwork, so they must be set before loadAccount receives an account
     * with a nonzero network id.
     */
    private List<DicomMailNetwork> networks;
    /**
     * The account given to loadAccount; readAccount changes this object in place and returns it,
     * so loadAccount must run before readAccount or validateAccount.
     */
    private DicomMailAccount account;
    /**
     * Created on the first addCertificate call, which is why setCertificates forwards the list
     * only when the chooser already exists.
     */
    private CertificateChooser certificateChooser;
    private StableBackgroundTextField accountNameField;
    private StableBackgroundTextField mailAddressField;
    private StableBackgroundTextField notificationAddressField;
    private StableBackgroundTextField runningIntervalField;
    private StableBackgroundTextField deleteDaysField;
    private JCheckBox enabledBox;
    private JCheckBox acceptUnknownBox;
    private JCheckBox signatureRequiredBox;
    private JCheckBox notificationBox;
    private JCheckBox useReceiveAuthBox;
    private PopupWidthComboBox networkCombo;
    /**
     * Both are assigned in createCertificateTable during construction; the FilterableTable wraps
     * the model and holds the assignment rows.
     */
    private CertificateTableModel certificateModel;
    private FilterableTable<DicomMailAccountCertficateAssignment> certificateTable;
    private JButton decryptAddButton;
    private JButton decryptRemoveButton;
    private StableBackgroundTextField receiveIdField;
    private JPasswordField receivePasswordField;
    private StableBackgroundTextField sendIdField;
    private JPasswordField sendPasswordField;

    /**
     * Builds the whole layout at once, so every lazy widget and the certificate model exist before
     * any setter or loadAccount is called.
     */
    public AccountEditPanel(ResourceActionRegistry resources,
                            DicomMailService context,
                            Logger logger) {
        this.resources = resources;
        this.context = context;
        this.logger = logger;
        buildLayout();
    }

    /**
     * Puts a label and its field on the same grid row, the label at x 0 and the field from x 1, so
     * label and field line up.
     */
    private static void addFormRow(Container container, Component label, Component field, int row) {
        container.add(label, ConstraintsFactory.cellConstraints(0, row));
        container.add(field, ConstraintsFactory.weightedSpanConstraints(1, row, 2, 1.0));
    }

    private void buildLayout() {
        setLayout(new BorderLayout());
        add(buildContentPanel(), BorderLayout.CENTER);
    }

    /**
     * The account, receive and send sections stack in column 0 on rows 0 to 2. The certificate
     * section sits in column 1, spans those three rows through gridheight 3, and takes all spare
     * space through its weights of 1.0.
     */
    private JPanel buildContentPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        LabelBuilder labels = new LabelBuilder();

        GridBagConstraints accountConstraints = ConstraintsFactory.fillConstraints(0, 0);
        accountConstraints.fill = GridBagConstraints.BOTH;
        panel.add(buildAccountSection(labels), accountConstraints);

        GridBagConstraints receiveConstraints = ConstraintsFactory.fillConstraints(0, 1);
        receiveConstraints.fill = GridBagConstraints.BOTH;
        panel.add(buildReceiveSection(labels), receiveConstraints);

        GridBagConstraints sendConstraints = ConstraintsFactory.fillConstraints(0, 2);
        sendConstraints.fill = GridBagConstraints.BOTH;
        panel.add(buildSendSection(labels), sendConstraints);

        GridBagConstraints certificateConstraints = ConstraintsFactory.fillConstraints(1, 0);
        certificateConstraints.fill = GridBagConstraints.BOTH;
        certificateConstraints.gridheight = 3;
        certificateConstraints.weightx = 1.0;
        certificateConstraints.weighty = 1.0;
        panel.add(buildCertificateSection(), certificateConstraints);

        return panel;
    }

    /**
     * Calling each getter twice returns the same lazily built widget, so the setLabelFor target is
     * the component that is actually added.
     */
    private JPanel buildAccountSection(LabelBuilder labels) {
        JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.ACCOUNT");
        JLabel nameLabel = resources.createLabel("ACCOUNT.LABEL.NAME");
        JLabel addressLabel = resources.createLabel("ACCOUNT.LABEL.ADDRESS");
        JLabel networkLabel = resources.createLabel("ACCOUNT.LABEL.NETWORK");
        int row = 0;

        panel.setLayout(new GridBagLayout());
        nameLabel.setLabelFor(getAccountNameField());
        addressLabel.setLabelFor(getMailAddressField());
        networkLabel.setLabelFor(getNetworkCombo());

        addFormRow(panel, labels.wrap(nameLabel), getAccountNameField(), row++);
        addFormRow(panel, labels.wrap(addressLabel), getMailAddressField(), row++);
        addFormRow(panel, labels.wrap(networkLabel), getNetworkCombo(), row++);
        panel.add(getEnabledBox(), ConstraintsFactory.spanConstraints(1, row++, 2));
        return panel;
    }

    /**
     * Five labelled rows come first, then two check boxes at x 1 under the fields. The signature
     * box is shown inverted by loadAccount and readAccount.
     */
    private JPanel buildReceiveSection(LabelBuilder labels) {
        JPanel panel = resources.createBorderPanel("ACCOUNT.LABEL.RECEIVE_SERVER");
        JLabel userLabel = resources.createLabel("ACCOUNT.LABEL.USER_ID");
        JLabel passwordLabel = resources.createLabel("ACCOUNT.LABEL.USER_PW");
        JLabel intervalLabel = resources.createLabel("ACCOUNT.LABEL.RUNNING_INTERVAL");
        JLabel deleteDaysLabel = resources.createLabel("ACCOUNT.LABEL.DELETE_MESSAGES");
        JLabel notificationLabel = resources.createLabel("ACCOUNT.LABEL.NOTIFICATION_ADDRESS");
        int row = 0;

        panel.setLayout(new GridBagLayout());
        userLabel.setLabelFor(getReceiveUserField());
        passwordLabel.setLabelFor(getReceivePasswordField());
        intervalLabel.setLabelFor(getRunningIntervalField());
        deleteDaysLabel.setLabelFor(getDeleteDaysField());
        notificationLabel.setLabelFor(getNotificationAddressField());

        addFormRow(panel, labels.wrap(userLabel), getReceiveUserField(), row++);
        addFormRow(panel, labels.wrap(passwordLabel), getReceivePasswordField(), row++);
        addFormRow(panel, labels.wrap(intervalLabel), getRunningIntervalField(), row++);
        addFormRow(panel, labels.wrap(deleteDaysLabel), getDeleteDaysField(), row++);
        addFormRow(panel, labels.wrap(notificationLabel), getNotificationAddressField(), row++);
        panel.add(getAcceptUnknownBox(), ConstraintsFactory.spanConstraints(1, row++, 2));
        panel.add(getSignatureRequiredBox(), ConstraintsFactory.spanConstraints(1, row++, 2));
        return panel;
    }

    /**
     * The two check boxes come before the credentials they control. The empty panel on the last
     * row uses spacer constraints below the form.
     */
    private JPanel buildSendSection(LabelBuilder labels) {
        JPanel panel = resources.createBorderPanel("ACCOUNT.LABEL.SEND_SERVER");
        JLabel userLabel = resources.createLabel("ACCOUNT.LABEL.USER_ID");
        JLabel passwordLabel = resources.createLabel("ACCOUNT.LABEL.USER_PW");
        int row = 0;

        panel.setLayout(new GridBagLayout());
        userLabel.setLabelFor(getSendUserField());
        passwordLabel.setLabelFor(getSendPasswordField());

        panel.add(getNotificationBox(), ConstraintsFactory.spanConstraints(1, row++, 2));
        panel.add(getUseReceiveAuthBox(), ConstraintsFactory.spanConstraints(1, row++, 2));
        addFormRow(panel, labels.wrap(userLabel), getSendUserField(), row++);
        addFormRow(panel, labels.wrap(passwordLabel), getSendPasswordField(), row++);
        panel.add(new JPanel(), ConstraintsFactory.spacerConstraints(row++, 2));
        return panel;
    }

    /**
     * The scroll pane is given the same 200 by 120 size as its size, preferred size and minimum
     * size, so the grid layout cannot shrink the table below that. The add and remove buttons sit
     * right-aligned on the row beneath it.
     */
    private JPanel buildCertificateSection() {
        Dimension preferredSize = new Dimension(200, 120);
        int row = 0;
        VisusJTable certificateView = createCertificateTable();
        certificateView.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
        WheelScrollPane tableScrollPane = new WheelScrollPane(certificateView);
        tableScrollPane.setSize(preferredSize);
        tableScrollPane.setPreferredSize(preferredSize);
        tableScrollPane.setMinimumSize(preferredSize);

        JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.CERTIFICATES");
        panel.setLayout(new GridBagLayout());
        panel.add(tableScrollPane, ConstraintsFactory.anchorConstraints(0, row++));
        panel.add(buildCertificateButtons(), ConstraintsFactory.fillConstraints(0, row++));
        return panel;
    }

    private JPanel buildCertificateButtons() {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
        panel.add(getDecryptAddButton());
        panel.add(getDecryptRemoveButton());
        return panel;
    }

    private StableBackgroundTextField getAccountNameField() {
        if (accountNameField == null) {
            accountNameField = new StableBackgroundTextField();
            ComponentNamer.setTextComponentName(accountNameField, "AccountName");
        }
        return accountNameField;
    }

    /**
     * Holds minutes. loadAccount converts the stored interval to whole minutes, and readAccount
     * stores the text with an "m" suffix.
     */
    private StableBackgroundTextField getRunningIntervalField() {
        if (runningIntervalField == null) {
            runningIntervalField = new StableBackgroundTextField();
            runningIntervalField.setDocument(new IntegerDocument(false));
            runningIntervalField.setColumns(5);
            ComponentNamer.setTextComponentName(runningIntervalField, "RunningInterval");
        }
        return runningIntervalField;
    }

    /**
     * loadAccount raises stored values below -1 to -1 before showing them, and getDeleteDays turns
     * unparsable text back into 0.
     */
    private StableBackgroundTextField getDeleteDaysField() {
        if (deleteDaysField == null) {
            deleteDaysField = new StableBackgroundTextField();
            deleteDaysField.setDocument(new IntegerDocument((long) Integer.MAX_VALUE, -1L));
            deleteDaysField.setColumns(5);
            ComponentNamer.setTextComponentName(deleteDaysField, "DeleteAfterDays");
        }
        return deleteDaysField;
    }

    private StableBackgroundTextField getMailAddressField() {
        if (mailAddressField == null) {
            mailAddressField = new StableBackgroundTextField();
            mailAddressField.setDocument(new MailAddressDocument());
            mailAddressField.setColumns(30);
            ComponentNamer.setTextComponentName(mailAddressField, "MailAddress");
        }
        return mailAddressField;
    }

    /**
     * validateAccount splits this text on ';' and checks each non-blank part, so the field may
     * hold several addresses.
     */
    private StableBackgroundTextField getNotificationAddressField() {
        if (notificationAddressField == null) {
            notificationAddressField = new StableBackgroundTextField();
            notificationAddressField.setDocument(new MailAddressDocument(true));
            notificationAddressField.setColumns(30);
            ComponentNamer.setTextComponentName(notificationAddressField, "NotificationAddress");
        }
        return notificationAddressField;
    }

    private StableBackgroundTextField getReceiveUserField() {
        if (receiveIdField == null) {
            receiveIdField = new StableBackgroundTextField();
            ComponentNamer.setTextComponentName(receiveIdField, "ReceiveID");
        }
        return receiveIdField;
    }

    /**
     * Filled through PasswordFieldUtils.setFieldPassword, and read back through resolvePassword,
     * which also receives the account's current password.
     */
    private JPasswordField getReceivePasswordField() {
        if (receivePasswordField == null) {
            receivePasswordField = new JPasswordField();
            ComponentNamer.setTextComponentName(receivePasswordField, "ReceivePassword");
        }
        return receivePasswordField;
    }

    private StableBackgroundTextField getSendUserField() {
        if (sendIdField == null) {
            sendIdField = new StableBackgroundTextField();
            ComponentNamer.setTextComponentName(sendIdField, "SendID");
        }
        return sendIdField;
    }

    private JPasswordField getSendPasswordField() {
        if (sendPasswordField == null) {
            sendPasswordField = new JPasswordField();
            ComponentNamer.setTextComponentName(sendPasswordField, "SendPassword");
        }
        return sendPasswordField;
    }

    /**
     * setNetworks fills the items, and readAccount and validateAccount cast the selected value to
     * DicomMailNetwork.
     */
    private PopupWidthComboBox getNetworkCombo() {
        if (networkCombo == null) {
            networkCombo = new PopupWidthComboBox(new NetworkComboModel(resources.getResourceManager()));
            ComponentNamer.setComboBoxName(networkCombo, "Network");
        }
        return networkCombo;
    }

    /**
     * Each check box getter registers an action under a key and then creates the check box from
     * that same key.
     */
    private JCheckBox getEnabledBox() {
        if (enabledBox == null) {
            resources.register(new ActionBase("ACCOUNT.CHECK_BOX.ENABLED"));
            enabledBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.ENABLED");
            ComponentNamer.setButtonName(enabledBox, "AccountEnabled");
        }
        return enabledBox;
    }

    private JCheckBox getAcceptUnknownBox() {
        if (acceptUnknownBox == null) {
            resources.register(new ActionBase("ACCOUNT.CHECK_BOX.ACCEPT_UNKNOWN"));
            acceptUnknownBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.ACCEPT_UNKNOWN");
            ComponentNamer.setButtonName(acceptUnknownBox, "AcceptUnknown");
        }
        return acceptUnknownBox;
    }

    private JCheckBox getSignatureRequiredBox() {
        if (signatureRequiredBox == null) {
            resources.register(new ActionBase("ACCOUNT.CHECK_BOX.SIGNATURE"));
            signatureRequiredBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.SIGNATURE");
            ComponentNamer.setButtonName(signatureRequiredBox, "SignatureRequired");
        }
        return signatureRequiredBox;
    }

    private JCheckBox getNotificationBox() {
        if (notificationBox == null) {
            resources.register(new ActionBase("ACCOUNT.CHECK_BOX.NOTIFICATION"));
            notificationBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.NOTIFICATION");
            ComponentNamer.setButtonName(notificationBox, "Notification");
        }
        return notificationBox;
    }

    /**
     * The registered ReceiveAuthAction calls updateSendFields on each toggle, enabling or
     * disabling the send credentials.
     */
    private JCheckBox getUseReceiveAuthBox() {
        if (useReceiveAuthBox == null) {
            resources.register(new ReceiveAuthAction(this, "ACCOUNT.CHECK_BOX.USE_RECEIVE_AUTH"));
            useReceiveAuthBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.USE_RECEIVE_AUTH");
            ComponentNamer.setButtonName(useReceiveAuthBox, "UseReceiveAuth");
        }
        return useReceiveAuthBox;
    }

    /**
     * As a side effect, this sets certificateModel and certificateTable, which setCertificates,
     * addCertificate, removeCertificate and loadAccount all use. An override must keep assigning
     * both fields.
     */
    protected VisusJTable createCertificateTable() {
        VisusJTable table = new VisusJTable();
        certificateModel = new CertificateTableModel(resources);
        certificateTable = new FilterableTable<>(table, certificateModel);
        ComponentNamer.setTableName(table, "Certificates");
        return table;
    }

    /**
     * Wired through DecryptAddAction to addCertificate; the remove button below is wired the same
     * way through DecryptRemoveAction to removeCertificate.
     */
    private JButton getDecryptAddButton() {
        if (decryptAddButton == null) {
            resources.register(new DecryptAddAction(this, "ACCOUNT.BUTTON.DECRYPT_ADD"));
            decryptAddButton = resources.createButton("ACCOUNT.BUTTON.DECRYPT_ADD");
            ComponentNamer.setButtonName(decryptAddButton, "DecryptionAdd");
        }
        return decryptAddButton;
    }

    private JButton getDecryptRemoveButton() {
        if (decryptRemoveButton == null) {
            resources.register(new DecryptRemoveAction(this, "ACCOUNT.BUTTON.DECRYPT_REMOVE"));
            decryptRemoveButton = resources.createButton("ACCOUNT.BUTTON.DECRYPT_REMOVE");
            ComponentNamer.setButtonName(decryptRemoveButton, "DecryptionRemove");
        }
        return decryptRemoveButton;
    }

    /**
     * Asks the chooser for an assignment and does nothing when it returns null. If the model
     * already has a matching assignment, only that row's password is replaced and refreshed.
     * Otherwise the new row is added, and it becomes the signature key only when the table was
     * empty. For example, the first certificate added gets the signature key, and a second one
     * does not.
     */
    protected void addCertificate() {
        if (certificateChooser == null) {
            certificateChooser = new CertificateChooser(context, resources, logger, this);
        }
        DicomMailAccountCertficateAssignment assignment = certificateChooser.chooseAssignment(certificates);
        if (assignment != null) {
            DicomMailAccountCertficateAssignment existing = certificateModel.findAssignment(assignment);
            if (existing != null) {
                existing.setPassword(assignment.getPassword());
                certificateTable.updateRow(existing);
                return;
            }

            if (certificateModel.getRowCount() == 0) {
                assignment.setSignatureKey(true);
            }
            certificateTable.addRow(assignment);
            certificateTable.updateRow(assignment);
        }
    }

    /**
     * Nothing selected means nothing changes. The signature check runs after removal, so the new
     * holder is the first row still in the table. When every row is removed, no row holds the
     * signature key.
     */
    protected void removeCertificate() {
        List<DicomMailAccountCertficateAssignment> selected = certificateTable.getSelectedRows();
        if (selected.size() > 0) {
            certificateTable.removeRows(selected);
            for (DicomMailAccountCertficateAssignment assignment : selected) {
                if (assignment.isSignatureKey()) {
                    // The first remaining certificate takes over the signature role.
                    List<DicomMailAccountCertficateAssignment> remaining = certificateTable.getRows();
                    if (!remaining.isEmpty()) {
                        remaining.get(0).setSignatureKey(true);
                    }
                }
            }
        }
    }

    /**
     * The send user and password fields are enabled only while the "use receive auth" box is
     * unchecked.
     */
    protected void updateSendFields() {
        boolean enabled = !getUseReceiveAuthBox().isSelected();
        getSendUserField().setEnabled(enabled);
        getSendPasswordField().setEnabled(enabled);
    }

    /**
     * certificateModel must already exist, which the constructor guarantees.
     */
    public final void setCertificates(List<DicomMailCertificate> certificates) {
        this.certificates = certificates;
        certificateModel.setCertificates(certificates);
        if (certificateChooser != null) {
            certificateChooser.setCertificates(certificates);
        }
    }

    public final void setNetworks(List<DicomMailNetwork> networks) {
        this.networks = networks;
        getNetworkCombo().setItems(networks);
    }

    public void setAccounts(List<DicomMailAccount> accounts) {
        this.accounts = accounts;
    }

    /**
     * Replaces the table rows with the given assignments and fills every widget from the account.
     * updateSendFields runs last so the enabled state of the send fields matches the loaded check
     * box.
     */
    public final void loadAccount(DicomMailAccount account,
                                  List<DicomMailAccountCertficateAssignment> assignments) throws Exception {
        DicomMailNetwork network = findNetwork(account.getJiveNetworkID());
        int deleteDays = account.getMessageDeleteDelayDays();
        this.account = account;
        certificateTable.setRows(assignments);
        // Values below -1 are shown as -1, so a stored -5 appears as "-1".
        if (deleteDays < -1) {
            deleteDays = -1;
        }

        getAccountNameField().setText(account.getDisplayName());
        if (network != null) {
            getNetworkCombo().setSelected(network);
        } else {
            // A zero or unknown network id leaves the combo box with no selection.
            getNetworkCombo().setSelectedIndex(-1);
        }

        getEnabledBox().setSelected(account.isEnabled());
        getAcceptUnknownBox().setSelected(account.isAcceptUnknownAddresses());
        // Inverted: the box is checked when a signature is not required, and readAccount inverts
        // it back.
        getSignatureRequiredBox().setSelected(!account.isSignatureRequired());
        getNotificationBox().setSelected(account.isRequestNotification());
        getRunningIntervalField().setText(toIntervalMinutes(account));
        getDeleteDaysField().setText(Integer.toString(deleteDays));
        getNotificationAddressField().setText(account.getMailNotificationAddress());
        getMailAddressField().setText(account.getMailAddress());
        getReceiveUserField().setText(account.getReceiveUser());
        PasswordFieldUtils.setFieldPassword(getReceivePasswordField(), account.getReceivePassword());
        // An account without a defined send user is shown as reusing the receive credentials.
        getUseReceiveAuthBox().setSelected(!StringTool.isDefined(account.getSendUser()));
        getSendUserField().setText(account.getSendUser());
        PasswordFieldUtils.setFieldPassword(getSendPasswordField(), account.getSendPassword());
        updateSendFields();
    }

    /**
     * Id 0 returns null without scanning. Any other id is matched by a linear scan, with null when
     * no network has it.
     */
    private DicomMailNetwork findNetwork(long networkId) {
        if (networkId != 0) {
            for (DicomMailNetwork network : networks) {
                if (networkId == network.getJiveNetworkID()) {
                    return network;
                }
            }
        }
        return null;
    }

    /**
     * Treats the parsed duration as milliseconds and converts it to whole minutes, never below 1.
     * For example, 90000 gives 90000/1000/60 = 1, and 30000 gives 0, which is raised to 1. A null
     * interval or a non-positive result gives "10".
     */
    private String toIntervalMinutes(DicomMailAccount account) {
        String runningIntervalText = account.getRunningInterval();
        if (runningIntervalText != null) {
            long runningIntervalMillis = Duration.parse(runningIntervalText);
            if (runningIntervalMillis > 0) {
                long runningIntervalMinutes = runningIntervalMillis / 1000 / 60;
                if (runningIntervalMinutes < 1) {
                    runningIntervalMinutes = 1;
                }
                return Long.toString(runningIntervalMinutes);
            }
        }
        return "10";
    }

    /**
     * Writes the widget values into the loaded account and returns that same object. An unselected
     * network is stored as id 0, and empty text fields become null through emptyToNull.
     */
    public DicomMailAccount readAccount() {
        DicomMailNetwork selectedNetwork = (DicomMailNetwork) getNetworkCombo().getSelectedValue();
        account.setDisplayName(getAccountNameField().getText());
        if (selectedNetwork != null) {
            account.setJiveNetworkID(selectedNetwork.getJiveNetworkID());
        } else {
            account.setJiveNetworkID(0);
        }

        account.setAcceptUnknownAddresses(getAcceptUnknownBox().isSelected());
        account.setSignatureRequired(!getSignatureRequiredBox().isSelected());
        account.setRequestNotification(getNotificationBox().isSelected());
        account.setEnabled(getEnabledBox().isSelected());

        String runningInterval = null;
        try {
            String runningIntervalText = getRunningIntervalField().getText();
            // A nonzero entry gets a minute suffix, so "15" is stored as "15m"; "0" and null are
            // stored as "0", and an empty entry keeps the previous account value.
            if (runningIntervalText != null && !StringTool.isDefined(runningIntervalText)) {
                runningInterval = account.getRunningInterval();
            } else if (runningIntervalText != null && !"0".equals(runningIntervalText)) {
                runningInterval = runningIntervalText + "m";
            } else {
                runningInterval = "0";
            }
            account.setRunningInterval(runningInterval);
        } catch (NumberFormatException ignored) {
            // Invalid running interval keeps the previous account value.
        }

        // Unparsable or empty text is stored as 0, as getDeleteDays shows.
        account.setMessageDeleteDelayDays(getDeleteDays());
        account.setMailAddress(StringTool.emptyToNull(getMailAddressField().getText()));
        account.setMailNotificationAddress(StringTool.emptyToNull(getNotificationAddressField().getText()));
        account.setReceiveUser(StringTool.emptyToNull(getReceiveUserField().getText()));
        account.setReceivePassword(PasswordFieldUtils.resolvePassword(getReceivePasswordField(), account.getReceivePassword()));

        // When receive auth is reused, the send user and password are cleared to null instead of
        // being read from their disabled fields.
        if (getUseReceiveAuthBox().isSelected()) {
            account.setSendUser(null);
            account.setSendPassword(null);
        } else {
            account.setSendUser(StringTool.emptyToNull(getSendUserField().getText()));
            account.setSendPassword(PasswordFieldUtils.resolvePassword(getSendPasswordField(), account.getSendPassword()));
        }
        return account;
    }

    /**
     * Parses the whole text as an int, falling back to 0. For example, "" gives 0, and "-1" gives
     * -1.
     */
    private int getDeleteDays() {
        String text = getDeleteDaysField().getText();
        int days = 0;
        try {
            days = Integer.parseInt(text);
        } catch (NumberFormatException ignored) {
            // Missing or invalid values fall back to 0.
        }
        return days;
    }

    /**
     * Returns the table's current rows, including any changes made by addCertificate and
     * removeCertificate.
     */
    public final List<DicomMailAccountCertficateAssignment> getCertificateAssignments() {
        return certificateTable.getRows();
    }

    /**
     * Returns the selected value only when it is a String with non-blank content. For example, "
     * " and any non-String selection give null.
     */
    public final String getSelectedNetworkText(PopupWidthComboBox combo) {
        Object selected = combo.getSelectedValue();
        if (!(selected instanceof String) || ((String) selected).trim().length() <= 0) {
            return null;
        }
        return (String) selected;
    }

    /**
     * Runs readAccount first, so the account already holds the form values even when a check then
     * fails. Checks run in order: name present, name unique, address present, address format, each
     * notification address, address unique, network, receive user, receive password, interval.
     * Each failure focuses its field and throws with a fallback text and a resource key.
     */
    public final void validateAccount() throws DicomMailTranslatableException {
        DicomMailAccount account = readAccount();
        if (!StringTool.isDefined(getAccountNameField().getText())) {
            getAccountNameField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Invalid display name!", "ACCOUNT.MESSAGE.MISSING_NAME");
        }

        if (isDisplayNameTaken(account)) {
            getAccountNameField().requestFocusInWindow();
            throw new DicomMailTranslatableException(
                    "Duplicate name!", "ACCOUNT.MESSAGE.ERROR_DUPLICATE_DISPLAY_NAME");
        }

        if (getMailAddressField().getText().length() < 1) {
            getMailAddressField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing mail addess!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
        }

        if (!getMailAddressField().getText().matches(
                "^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$")) {
            getMailAddressField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Invalid mail addess!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
        }

        if (StringTool.isDefined(getNotificationAddressField().getText())) {
            String[] notificationAddresses = getNotificationAddressField().getText().split(";");
            for (String notificationAddress : notificationAddresses) {
                if (!StringTool.isDefined(notificationAddress)) {
                    continue;
                }

                if (!notificationAddress.trim().matches(
                        "^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$")) {
                    getNotificationAddressField().requestFocusInWindow();
                    throw new DicomMailTranslatableException(
                            "Invalid mail addess!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
                }
            }
        }

        if (isMailAddressTaken(account)) {
            getMailAddressField().requestFocusInWindow();
            throw new DicomMailTranslatableException(
                    "Duplicate mail address!", "ACCOUNT.MESSAGE.ERROR_DUPLICATE_MAIL_ADDRESS");
        }

        DicomMailNetwork selectedNetwork = (DicomMailNetwork) getNetworkCombo().getSelectedValue();
        if (selectedNetwork == null) {
            getNetworkCombo().requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing network!", "ACCOUNT.MESSAGE.MISSING_NETWORK");
        }

        if (getReceiveUserField().getText().length() < 1) {
            getReceiveUserField().requestFocusInWindow();
            throw new DicomMailTranslatableException("Missing receive user!", "ACCOUNT.MESSAGE.MISSING_USER_ID");
        }

        // getPassword returns a char array; an empty array means no password was typed.
        if (getReceivePasswordField().getPassword() == null || getReceivePasswordField().getPassword().length < 1) {
            getReceivePasswordField().requestFocusInWindow();
            throw new DicomMailTranslatableException(
                    "Missing receive user password!", "ACCOUNT.MESSAGE.MISSING_USER_PW");
        }

        if (!StringTool.isDefined(getRunningIntervalField().getText())) {
            getRunningIntervalField().requestFocusInWindow();
            throw new DicomMailTranslatableException(
                    "Invalid running interval!", "ACCOUNT.MESSAGE.MISSING_RUNNING_INTERVAL");
        }

    }

    /**
     * Undefined names are never reported as taken. The comparison ignores case, so "Main" collides
     * with another account's "main".
     */
    private boolean isDisplayNameTaken(DicomMailAccount candidate) {
        String displayName = candidate.getDisplayName();
        if (!StringTool.isDefined(displayName)) {
            return false;
        }

        long accountId = candidate.getJiveAccountID();
        for (DicomMailAccount existing : accounts) {
            if (existing.getJiveAccountID() != accountId) {
                String existingName = existing.getDisplayName();
                if (StringTool.isDefined(existingName) && displayName.equalsIgnoreCase(existingName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isMailAddressTaken(DicomMailAccount candidate) {
        String mailAddress = candidate.getMailAddress();
        if (!StringTool.isDefined(mailAddress)) {
            return false;
        }

        long accountId = candidate.getJiveAccountID();
        for (DicomMailAccount existing : accounts) {
            if (existing.getJiveAccountID() != accountId) {
                String existingAddress = existing.getMailAddress();
                if (StringTool.isDefined(existingAddress) && mailAddress.equals(existingAddress)) {
                    return true;
                }
            }
        }
        return false;
    }
}
