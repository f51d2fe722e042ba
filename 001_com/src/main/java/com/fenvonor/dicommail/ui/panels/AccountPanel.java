/*
 * Swing panel that edits one mail account: it fills a set of form fields and a
 * certificate-assignment table from an account, writes the edited values back into that same
 * account object, and checks them before saving. The component tree is built once in the
 * constructor; getters create each component on first use, so the builder methods and the
 * load/save methods all work on the same instances. Callers must supply networks and the account
 * list, then call showAccount, before collectAccount or validateAccount. Decryption keys are added
 * through a lazily created key chooser and removed from the table, and the first key in the table
 * keeps the signature-key flag.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.model.NetworkComboRenderer;
import com.fenvonor.dicommail.ui.model.SignatureCertificateTableModel;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.LabelAligner;
import com.fenvonor.dicommail.ui.utils.PgpKeyController;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.VisusJTable;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.panels.RunningIntervalPanel;
import com.fenvonor.jiveX.tools.swing.table.VisusTableViewer;
import com.fenvonor.jiveX.tools.swing.views.StableBackgroundTextField;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.MailAddressDocument;
import com.fenvonor.tools.text.RangeNumberDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;

/**
 * Panel for managing DicomMail accounts
 *
 */
public class AccountPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Source of labels, bordered panels, registered actions and the buttons and checkboxes created
	 * from them.
	 */
	private final ResourceActionRegistry resources;
	private final DicomMailService controller;
	private final Logger logger;
	/**
	 * Full list of available certificates; it is handed to the key chooser on every add and
	 * forwarded to the table model.
	 */
	private List<DicomMailCertificate> certificates;
	/**
	 * Networks searched by findNetwork and shown in the network combo; setNetworks must be called
	 * before showAccount.
	 */
	private List<DicomMailNetwork> networks;
	/**
	 * All accounts, used only by the duplicate-name and duplicate-address checks, which iterate
	 * over it.
	 */
	private List<DicomMailAccount> accounts;
	/**
	 * The account currently shown; set by showAccount, then modified in place and returned by
	 * collectAccount.
	 */
	private DicomMailAccount account;
	/**
	 * Created on the first add click and then reused, so it only needs refreshing once it exists.
	 */
	private PgpKeyController certificateChooser;

	private StableBackgroundTextField displayNameField;
	private RunningIntervalPanel runningIntervalPanel;
	private StableBackgroundTextField deleteDaysField;
	private StableBackgroundTextField mailAddressField;
	private StableBackgroundTextField notificationAddressField;
	private JCheckBox enabledBox;
	private JCheckBox acceptUnknownBox;
	private JCheckBox signatureBox;
	private JCheckBox notificationBox;
	private JCheckBox useReceiveAuthBox;
	private AutoSizeComboBox networkCombo;

	/**
	 * Viewer over the certificate table; it holds the assignments actually edited and read back.
	 * It is created together with certificateTableModel in createCertificateTable.
	 */
	private VisusTableViewer<DicomMailAccountCertficateAssignment> assignmentTable;
	private SignatureCertificateTableModel certificateTableModel;
	private JButton addDecryptionButton;
	private JButton removeDecryptionButton;

	private StableBackgroundTextField receiveIdField;
	private JPasswordField receivePasswordField;
	private StableBackgroundTextField sendIdField;
	private JPasswordField sendPasswordField;

	/**
	 * Creates Panel
	 * 
	 * @param resources   Resources
	 * @param controller  Connection to the controller
	 * @param logger      Logger
	 */
	public AccountPanel(final ResourceActionRegistry resources, DicomMailService controller, Logger logger) {
		super();
		this.resources = resources;
		this.controller = controller;
		this.logger = logger;
		// The whole component tree is built here, so certificateTableModel and assignmentTable
		// already exist when any public method runs.
		buildLayout();
	}

	/**
	 * Puts a label in column 0 and its editor in column 1 spanning two columns, with horizontal
	 * weight 1 so the editor takes the spare width.
	 */
	private static void addRow(Container panel, Component c1, Component c2, int y) {
		panel.add(c1, GridBagLayouts.createCell(0, y));
		panel.add(c2, GridBagLayouts.createWeightedCell(1, y, 2, 1D));
	}

	private void buildLayout() {
		setLayout(new BorderLayout());
		add(buildCenterPanel(), BorderLayout.CENTER);
	}

	/**
	 * Stacks the account, receive and send panels in column 0, rows 0 to 2. The certificate panel
	 * sits in column 1, spans all three rows and gets both weights, so it takes any extra space.
	 * One LabelAligner is shared so labels from all three left panels are registered with the same
	 * aligner.
	 */
	private JPanel buildCenterPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		LabelAligner aligner = new LabelAligner();

		GridBagConstraints constraints = GridBagLayouts.createAnchoredCell(0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(buildAccountPanel(aligner), constraints);

		constraints = GridBagLayouts.createAnchoredCell(0, 1);
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(buildReceivePanel(aligner), constraints);

		constraints = GridBagLayouts.createAnchoredCell(0, 2);
		constraints.fill = GridBagConstraints.BOTH;
		panel.add(buildSendPanel(aligner), constraints);

		constraints = GridBagLayouts.createAnchoredCell(1, 0);
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridheight = 3;
		constraints.weightx = 1D;
		constraints.weighty = 1D;
		panel.add(buildCertificatePanel(), constraints);

		return panel;
	}

	private JPanel buildAccountPanel(LabelAligner aligner) {
		final JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.ACCOUNT");

		final JLabel nameLabel = resources.createLabel("ACCOUNT.LABEL.NAME");
		final JLabel addressLabel = resources.createLabel("ACCOUNT.LABEL.ADDRESS");
		final JLabel networkLabel = resources.createLabel("ACCOUNT.LABEL.NETWORK");

		int y = 0;
		panel.setLayout(new GridBagLayout());
		// The getters are called twice per field, here and in addRow; lazy creation makes both
		// calls return the same component.
		nameLabel.setLabelFor(getDisplayNameField());
		addressLabel.setLabelFor(getMailAddressField());
		networkLabel.setLabelFor(getNetworkCombo());

		addRow(panel, aligner.addLabel(nameLabel), getDisplayNameField(), y++);
		addRow(panel, aligner.addLabel(addressLabel), getMailAddressField(), y++);
		addRow(panel, aligner.addLabel(networkLabel), getNetworkCombo(), y++);
		// Checkboxes go in column 1 so they line up with the editors rather than the labels.
		panel.add(getEnabledBox(), GridBagLayouts.createCellSpan(1, y++, 2));

		return panel;
	}

	private JPanel buildReceivePanel(LabelAligner aligner) {
		final JPanel panel = resources.createBorderPanel("ACCOUNT.LABEL.RECEIVE_SERVER");

		final JLabel receiveUseridLabel = resources.createLabel("ACCOUNT.LABEL.USER_ID");
		final JLabel receivePwLabel = resources.createLabel("ACCOUNT.LABEL.USER_PW");
		final JLabel runningIntervalLabel = resources.createLabel("ACCOUNT.LABEL.RUNNING_INTERVAL");
		final JLabel deleteDelayLabel = resources.createLabel("ACCOUNT.LABEL.DELETE_MESSAGES");
		final JLabel notificationLabel = resources.createLabel("ACCOUNT.LABEL.NOTIFICATION_ADDRESS");

		int y = 0;
		panel.setLayout(new GridBagLayout());
		receiveUseridLabel.setLabelFor(getReceiveIdField());
		receivePwLabel.setLabelFor(getReceivePasswordField());
		runningIntervalLabel.setLabelFor(getRunningIntervalPanel());
		deleteDelayLabel.setLabelFor(getDeleteDaysField());
		notificationLabel.setLabelFor(getNotificationAddressField());

		addRow(panel, aligner.addLabel(receiveUseridLabel), getReceiveIdField(), y++);
		addRow(panel, aligner.addLabel(receivePwLabel), getReceivePasswordField(), y++);
		addRow(panel, aligner.addLabel(runningIntervalLabel), getRunningIntervalPanel(), y++);
		addRow(panel, aligner.addLabel(deleteDelayLabel), getDeleteDaysField(), y++);
		addRow(panel, aligner.addLabel(notificationLabel), getNotificationAddressField(), y++);
		panel.add(getAcceptUnknownBox(), GridBagLayouts.createCellSpan(1, y++, 2));
		panel.add(getSignatureBox(), GridBagLayouts.createCellSpan(1, y++, 2));

		return panel;
	}

	private JPanel buildSendPanel(LabelAligner aligner) {
		final JPanel panel = resources.createBorderPanel("ACCOUNT.LABEL.SEND_SERVER");

		final JLabel sendUseridLabel = resources.createLabel("ACCOUNT.LABEL.USER_ID");
		final JLabel sendPwLabel = resources.createLabel("ACCOUNT.LABEL.USER_PW");

		int y = 0;
		panel.setLayout(new GridBagLayout());
		sendUseridLabel.setLabelFor(getSendIdField());
		sendPwLabel.setLabelFor(getSendPasswordField());

		// Unlike the other panels, the checkboxes come before the credential rows here, and a
		// filler panel takes the last row.
		panel.add(getNotificationBox(), GridBagLayouts.createCellSpan(1, y++, 2));
		panel.add(getUseReceiveAuthBox(), GridBagLayouts.createCellSpan(1, y++, 2));
		addRow(panel, aligner.addLabel(sendUseridLabel), getSendIdField(), y++);
		addRow(panel, aligner.addLabel(sendPwLabel), getSendPasswordField(), y++);
		panel.add(new JPanel(), GridBagLayouts.createRowFill(y++, 2));

		return panel;
	}

	/**
	 * Fixing the preferred and minimum size to 200 by 120 keeps the scroll pane from collapsing in
	 * the GridBag layout.
	 */
	private JPanel buildCertificatePanel() {
		final Dimension tableSize = new Dimension(200, 120);
		int row = 0;
		final JPanel panel;
		// This call also creates certificateTableModel and assignmentTable as a side effect.
		final VisusJTable table = createCertificateTable();
		table.setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		final WheelScrollPane scrollPane = new WheelScrollPane(table);
		scrollPane.setSize(tableSize);
		scrollPane.setPreferredSize(tableSize);
		scrollPane.setMinimumSize(tableSize);
		
		panel = resources.createBorderPanel("ACCOUNT.BORDER.CERTIFICATES");
		panel.setLayout(new GridBagLayout());
		panel.add(scrollPane, GridBagLayouts.createFilledCell(0, row++));
		panel.add(buildButtonPanel(), GridBagLayouts.createAnchoredCell(0, row++));

		return panel;
	}

	private JPanel buildButtonPanel() {
		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		panel.add(getAddDecryptionButton());
		panel.add(getRemoveDecryptionButton());
		return panel;
	}

	private StableBackgroundTextField getDisplayNameField() {
		if (displayNameField == null) {
			displayNameField = new StableBackgroundTextField();
			ComponentNames.nameTextComponent(displayNameField, "AccountName");
		}
		return displayNameField;
	}

	protected RunningIntervalPanel getRunningIntervalPanel() {
		if (runningIntervalPanel == null) {
			runningIntervalPanel = new RunningIntervalPanel();
		}
		return runningIntervalPanel;
	}

	private StableBackgroundTextField getDeleteDaysField() {
		if (deleteDaysField == null) {
			deleteDaysField = new StableBackgroundTextField();
			// The field is restricted by a RangeNumberDocument built from Integer.MAX_VALUE and
			// -1; showAccount never writes a value below -1 into it.
			deleteDaysField.setDocument(new RangeNumberDocument(Integer.MAX_VALUE, -1L));
			deleteDaysField.setColumns(5);
			ComponentNames.nameTextComponent(deleteDaysField, "DeleteAfterDays");
		}
		return deleteDaysField;
	}

	private StableBackgroundTextField getMailAddressField() {
		if (mailAddressField == null) {
			mailAddressField = new StableBackgroundTextField();
			mailAddressField.setDocument(new MailAddressDocument());
			mailAddressField.setColumns(30);
			ComponentNames.nameTextComponent(mailAddressField, "MailAddress");
		}
		return mailAddressField;
	}

	private StableBackgroundTextField getNotificationAddressField() {
		if (notificationAddressField == null) {
			notificationAddressField = new StableBackgroundTextField();
			// Unlike the main address field, this document is built with a true flag;
			// validateAccount accepts several addresses here, separated by semicolons.
			notificationAddressField.setDocument(new MailAddressDocument(true));
			notificationAddressField.setColumns(30);
			ComponentNames.nameTextComponent(notificationAddressField, "NotificationAddress");
		}
		return notificationAddressField;
	}

	private StableBackgroundTextField getReceiveIdField() {
		if (receiveIdField == null) {
			receiveIdField = new StableBackgroundTextField();
			ComponentNames.nameTextComponent(receiveIdField, "ReceiveID");
		}
		return receiveIdField;
	}

	private JPasswordField getReceivePasswordField() {
		if (receivePasswordField == null) {
			receivePasswordField = new JPasswordField();
			ComponentNames.nameTextComponent(receivePasswordField, "ReceivePassword");
		}
		return receivePasswordField;
	}

	private StableBackgroundTextField getSendIdField() {
		if (sendIdField == null) {
			sendIdField = new StableBackgroundTextField();
			ComponentNames.nameTextComponent(sendIdField, "SendID");
		}
		return sendIdField;
	}

	private JPasswordField getSendPasswordField() {
		if (sendPasswordField == null) {
			sendPasswordField = new JPasswordField();
			ComponentNames.nameTextComponent(sendPasswordField, "SendPassword");
		}
		return sendPasswordField;
	}

	private AutoSizeComboBox getNetworkCombo() {
		if (networkCombo == null) {
			// The renderer decides how DicomMailNetwork items are shown.
			networkCombo = new AutoSizeComboBox(new NetworkComboRenderer(resources.getResourceManager()));
			ComponentNames.nameComboBox(networkCombo, "Network");
		}
		return networkCombo;
	}

	private JCheckBox getEnabledBox() {
		if (enabledBox == null) {
			// The action is registered under the same key the checkbox is then created from; the
			// other checkbox getters follow the same order.
			resources.registerAction(new BaseAction("ACCOUNT.CHECK_BOX.ENABLED"));
			enabledBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.ENABLED");
			ComponentNames.nameButton(enabledBox, "AccountEnabled");
		}
		return enabledBox;
	}

	private JCheckBox getAcceptUnknownBox() {
		if (acceptUnknownBox == null) {
			resources.registerAction(new BaseAction("ACCOUNT.CHECK_BOX.ACCEPT_UNKNOWN"));
			acceptUnknownBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.ACCEPT_UNKNOWN");
			ComponentNames.nameButton(acceptUnknownBox, "AcceptUnknown");
		}
		return acceptUnknownBox;
	}

	private JCheckBox getSignatureBox() {
		if (signatureBox == null) {
			resources.registerAction(new BaseAction("ACCOUNT.CHECK_BOX.SIGNATURE"));
			signatureBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.SIGNATURE");
			ComponentNames.nameButton(signatureBox, "SignatureRequired");
		}
		return signatureBox;
	}

	private JCheckBox getNotificationBox() {
		if (notificationBox == null) {
			resources.registerAction(new BaseAction("ACCOUNT.CHECK_BOX.NOTIFICATION"));
			notificationBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.NOTIFICATION");
			ComponentNames.nameButton(notificationBox, "Notification");
		}
		return notificationBox;
	}

	private JCheckBox getUseReceiveAuthBox() {
		if (useReceiveAuthBox == null) {
			// The action recomputes whether the send credentials are editable whenever the user
			// toggles this box.
			resources.registerAction(new BaseAction("ACCOUNT.CHECK_BOX.USE_RECEIVE_AUTH") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
	                    updateSendAuthState();
				}
			});
			useReceiveAuthBox = resources.createCheckBox("ACCOUNT.CHECK_BOX.USE_RECEIVE_AUTH");
			ComponentNames.nameButton(useReceiveAuthBox, "UseReceiveAuth");
		}
		return useReceiveAuthBox;
	}

	/**
	 * Protected and called from buildCertificatePanel during construction. It assigns
	 * certificateTableModel and assignmentTable, which setCertificates, showAccount and the
	 * add/remove handlers use without null checks.
	 */
	protected VisusJTable createCertificateTable() {
		final VisusJTable table = new VisusJTable();
		certificateTableModel = new SignatureCertificateTableModel(resources);
		assignmentTable = new VisusTableViewer<>(table, certificateTableModel);
		ComponentNames.nameTable(table, "Certificates");
		return table;
	}

	private JButton getAddDecryptionButton() {
		if (addDecryptionButton == null) {
			resources.registerAction(new BaseAction("ACCOUNT.BUTTON.DECRYPT_ADD") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					addDecryption();
				}
			});
			addDecryptionButton = resources.createButton("ACCOUNT.BUTTON.DECRYPT_ADD");
			ComponentNames.nameButton(addDecryptionButton, "DecryptionAdd");
		}
		return addDecryptionButton;
	}

	private JButton getRemoveDecryptionButton() {
		if (removeDecryptionButton == null) {
			resources.registerAction(new BaseAction("ACCOUNT.BUTTON.DECRYPT_REMOVE") {
				private static final long serialVersionUID = 1L;

				@Override
				public void actionPerformed(ActionEvent e) {
					removeDecryption();
				}
			});
			removeDecryptionButton = resources.createButton("ACCOUNT.BUTTON.DECRYPT_REMOVE");
			ComponentNames.nameButton(removeDecryptionButton, "DecryptionRemove");
		}
		return removeDecryptionButton;
	}

	/**
	 * Asks the chooser for an assignment drawn from the current certificate list; a null result,
	 * such as a cancelled choice, leaves the table unchanged. If the table already holds a
	 * matching assignment, only its password is replaced and the row is refreshed, so no duplicate
	 * row is added. Otherwise the new assignment is appended, and it becomes the signature key if
	 * the table was empty.
	 */
	protected void addDecryption() {
		if (certificateChooser == null) {
			certificateChooser = new PgpKeyController(controller, resources, logger, this);
		}
		DicomMailAccountCertficateAssignment selected = certificateChooser.selectAssignment(certificates);
		if (selected != null) {
			DicomMailAccountCertficateAssignment found = certificateTableModel.findAssignment(selected);
			if (found != null) {
				found.setPassword(selected.getPassword());
				assignmentTable.updateElement(found);
			}
			else {
				// Example: adding to an empty table gives one row flagged as signature key; a
				// second added key keeps the flag false.
				if (certificateTableModel.getRowCount() == 0) {
					selected.setSignatureKey(true);
				}
				assignmentTable.addElement(selected);
				assignmentTable.updateElement(selected);
			}
		}
	}

	/**
	 * Removes all selected rows. If any removed row was the signature key, the first remaining row
	 * takes over the flag, so a non-empty table keeps a signature key. Removing the last row
	 * leaves no key at all.
	 */
	protected void removeDecryption() {
		final List<DicomMailAccountCertficateAssignment> workList;

		workList = assignmentTable.getSelectedElements();
		if (workList.size() > 0) {
			assignmentTable.removeElements(workList);

			// If we removed the signature key, select another one.
			for (DicomMailAccountCertficateAssignment done : workList) {
				if (done.isSignatureKey()) {
					List<DicomMailAccountCertficateAssignment> tableList = assignmentTable.getAllElements();
					if (!tableList.isEmpty()) {
						tableList.get(0).setSignatureKey(true);
					}
				}
			}
		}
	}

	/**
	 * Send ID and password are editable only when the use-receive-auth box is unchecked.
	 * collectAccount ignores them in the checked case.
	 */
	protected void updateSendAuthState() {
		final boolean enabled;
		
		enabled = !getUseReceiveAuthBox().isSelected();
		
		getSendIdField().setEnabled(enabled);
		getSendPasswordField().setEnabled(enabled);
	}

	/**
	 * Set the certificate list
	 * 
	 * @param certificateList List of available certificates.
	 */
	public final void setCertificates(List<DicomMailCertificate> certificateList) {
		// Stored so later add clicks can pass the newest list to the chooser.
		this.certificates = certificateList;
        certificateTableModel.setCertificates(certificateList);
        // The chooser is created lazily in addDecryption, so before the first add click there is
        // nothing to refresh.
        if (certificateChooser != null) {
        	certificateChooser.refreshCertificates(certificateList);
        }
	}

	/**
	 * Set the network list
	 * 
	 * @param networkList List of available networks.
	 */
	public final void setNetworks(List<DicomMailNetwork> networkList) {
		this.networks = networkList;
		getNetworkCombo().setItems(networkList);
	}

	/**
	 * Set the account list
	 * 
	 * @param accountList List of accounts.
	 */
	public void setAccounts(List<DicomMailAccount> accountList) {
		// Only the reference is kept; the duplicate checks read this list when validateAccount
		// runs.
		this.accounts = accountList;
	}

	/**
	 * Show account data in GUI
	 * 
	 * @param account      Account to show
	 * @param certificates Certificate assignments of the account
	 * 
	 * @throws Exception Problems on readings data
	 */
	public final void showAccount(DicomMailAccount account, List<DicomMailAccountCertficateAssignment> certificates) throws Exception {
		final DicomMailNetwork network = findNetwork(account.getJiveNetworkID());
		int deleteDays = account.getMessageDeleteDelayDays();

		this.account = account;
		assignmentTable.setElements(certificates);

		// Values below -1 are shown as -1; for example, a stored -5 appears as "-1".
		if (deleteDays < -1) {
			deleteDays = -1;
		}

		getDisplayNameField().setText(account.getDisplayName());
		if (network != null) {
			getNetworkCombo().selectItem(network);
		}
		else {
			// An unknown or zero network ID clears the combo selection, which validateAccount then
			// reports as a missing network.
			getNetworkCombo().setSelectedIndex(-1);
		}

		getEnabledBox().setSelected(account.isEnabled());
		getAcceptUnknownBox().setSelected(account.isAcceptUnknownAddresses());
		// The box is inverted against the account flag: a checked box means a signature is not
		// required. collectAccount inverts it back.
		getSignatureBox().setSelected(!account.isSignatureRequired());
		getNotificationBox().setSelected(account.isRequestNotification());

		setRunningInterval(account.getRunningInterval());
		getDeleteDaysField().setText(Integer.toString(deleteDays));
		getNotificationAddressField().setText(account.getMailNotificationAddress());

		getMailAddressField().setText(account.getMailAddress());
		getReceiveIdField().setText(account.getReceiveUser());
		PasswordUtils.setPasswordText(getReceivePasswordField(), account.getReceivePassword());
		// An account without a defined send user is shown as reusing the receive credentials.
		getUseReceiveAuthBox().setSelected(!StringTool.isDefined(account.getSendUser()));
		getSendIdField().setText(account.getSendUser());
		PasswordUtils.setPasswordText(getSendPasswordField(), account.getSendPassword());
		// Called explicitly because setting the checkbox from code does not fire its action, so
		// the send fields would otherwise keep their old enabled state.
		updateSendAuthState();
	}

	/**
	 * An undefined interval falls back to "10m" instead of leaving the panel with its previous
	 * value.
	 */
	private void setRunningInterval(String interval) {
		if (StringTool.isDefined(interval)) {
			getRunningIntervalPanel().setRunningInterval(interval);
		} else {
			getRunningIntervalPanel().setRunningInterval("10m");
		}
	}

	/**
	 * Find network by network id.
	 * 
	 * @param networkNumericId Numeric id of the network.
	 * 
	 * @return Descritption object or null of not found.
	 */
	private DicomMailNetwork findNetwork(long networkNumericId) {
		long networkId;
		DicomMailNetwork result;

		result = null;

		networkId = networkNumericId;
		if (networkId != 0) {
			for (final DicomMailNetwork network : networks) {
				if (networkId == network.getJiveNetworkID()) {
					result = network;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Get account from GUI
	 * 
	 * @return Modified account data
	 */
	public DicomMailAccount collectAccount() {
		DicomMailNetwork network;
		network = (DicomMailNetwork) getNetworkCombo().getSelectedValue();

		account.setDisplayName(getDisplayNameField().getText());
		if (network != null) {
			account.setJiveNetworkID(network.getJiveNetworkID());
		} else {
			account.setJiveNetworkID(0L);
		}
		account.setAcceptUnknownAddresses(getAcceptUnknownBox().isSelected());

		account.setSignatureRequired(!getSignatureBox().isSelected());
		account.setRequestNotification(getNotificationBox().isSelected());

		account.setEnabled(getEnabledBox().isSelected());
		try {
			// If the interval cannot be parsed, the account keeps its previous interval instead of
			// failing the whole collection.
			account.setRunningInterval(getRunningIntervalPanel().getRunningInterval());
		}
		catch (NumberFormatException ex) {
			// Ignore invalid time.
		}

		account.setMessageDeleteDelayDays(getDeleteDelayDays());
		account.setMailAddress(StringTool.emptyToNull(getMailAddressField().getText()));
		account.setMailNotificationAddress(StringTool.emptyToNull(getNotificationAddressField().getText()));

		account.setReceiveUser(StringTool.emptyToNull(getReceiveIdField().getText()));
		// The account's current receive password is passed along with the field to
		// PasswordUtils.readPassword.
		account.setReceivePassword(PasswordUtils.readPassword(getReceivePasswordField(), account.getReceivePassword()));
		// With receive auth reused, both send credentials are cleared to null whatever the send
		// fields hold; on the next showAccount this makes the box checked again.
		if (getUseReceiveAuthBox().isSelected()) {
			account.setSendUser(null);
			account.setSendPassword(null);
		} else {
			account.setSendUser(StringTool.emptyToNull(getSendIdField().getText()));
			account.setSendPassword(PasswordUtils.readPassword(getSendPasswordField(), account.getSendPassword()));
		}
		return account;
	}

	/**
	 * Parses the delete-days text as an int and returns 0 when it cannot be parsed. For example,
	 * "7" gives 7 and "abc" gives 0.
	 */
	private int getDeleteDelayDays() {
		final String valueText;
		int result;

		result = 0;

		valueText = getDeleteDaysField().getText();
		try {
			result = Integer.parseInt(valueText);
		}
		catch (NumberFormatException ex) {
		}

		return result;
	}

	/**
	 * Get certificate assignments from the certificate table.
	 * 
	 * @return Assignments.
	 */
	public final List<DicomMailAccountCertficateAssignment> getCertificateAssignments() {
		return assignmentTable.getAllElements();
	}

	/**
	 * Get the text of the selected combo box element. If nothing is selected, null
	 * is returned.
	 * 
	 * @param combo Combo to query.
	 * 
	 * @return Text of selected element. Null if nothing is selected.
	 */
	public final String getSelectedString(AutoSizeComboBox combo) {
		final String result;
		Object selected;

		result = null;

		selected = combo.getSelectedValue();
		if (selected instanceof String) {
			if (((String) selected).trim().length() > 0) {
				return (String) selected;
			}
		}

		return result;
	}

	/**
	 * Check that all fields are correctly filled. Throws exception if not.
	 * 
	 * @throws DicomMailTranslatableException Some fields are not correclty filled
	 */
	public final void validateAccount() throws DicomMailTranslatableException {
		DicomMailAccount modifiedAccount;
		modifiedAccount = collectAccount();

		if (!StringTool.isDefined(getDisplayNameField().getText())) {
			getDisplayNameField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid display name!", "ACCOUNT.MESSAGE.MISSING_NAME");
		}
		if (isDuplicateDisplayName(modifiedAccount)) {
			getDisplayNameField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Duplicate name!", "ACCOUNT.MESSAGE.ERROR_DUPLICATE_DISPLAY_NAME");
		}

		if (getMailAddressField().getText().length() < 1) {
			getMailAddressField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Missing mail addess!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
		}
		if (!getMailAddressField().getText().matches("^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$")) {
			getMailAddressField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Invalid mail addess!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
		}
		if (StringTool.isDefined(getNotificationAddressField().getText())) {
			for (String addr : getNotificationAddressField().getText().split(";")) {
				if (!StringTool.isDefined(addr)) {
					continue;
				}
				if (!addr.trim().matches("^[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+(\\.[a-zA-Z0-9\\!\\#\\$\\%\\&\\'\\*\\+\\-\\/\\=\\?\\^\\_\\`\\{\\|\\}\\~]+)*@(([a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?(\\.[a-zA-Z0-9]([a-zA-Z0-9-]{0,61}[a-zA-Z0-9])?)*\\.[a-zA-Z]{2,6})|(\\[?+(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\.(25[0-5]|2[0-4][0-9]|[01]?[0-9]?[0-9])\\]?))$")) {
					getNotificationAddressField().requestFocusInWindow();
					throw new DicomMailTranslatableException("Invalid mail addess!", "ACCOUNT.MESSAGE.MISSING_ADDRESS");
				}
			}
		}
		if (isDuplicateMailAddress(modifiedAccount)) {
			getMailAddressField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Duplicate mail address!", "ACCOUNT.MESSAGE.ERROR_DUPLICATE_MAIL_ADDRESS");
		}

		final DicomMailNetwork network = (DicomMailNetwork) getNetworkCombo().getSelectedValue();
		if (network == null) {
			getNetworkCombo().requestFocusInWindow();
			throw new DicomMailTranslatableException("Missing network!", "ACCOUNT.MESSAGE.MISSING_NETWORK");
		}
		if (getReceiveIdField().getText().length() < 1) {
			getReceiveIdField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Missing receive user!", "ACCOUNT.MESSAGE.MISSING_USER_ID");
		}
		// The running interval is checked only once a receive password is present; an empty
		// password fails first with its own message.
		if ((getReceivePasswordField().getPassword() != null) && (getReceivePasswordField().getPassword().length >= 1)) {
			if (!StringTool.isDefined(getRunningIntervalPanel().getRunningInterval())) {
				getRunningIntervalPanel().requestFocusInWindow();
				throw new DicomMailTranslatableException("Invalid running interval!", "ACCOUNT.MESSAGE.MISSING_RUNNING_INTERVAL");
			}
		}
		else {
			getReceivePasswordField().requestFocusInWindow();
			throw new DicomMailTranslatableException("Missing receive user password!", "ACCOUNT.MESSAGE.MISSING_USER_PW");
		}
	}

	/**
	 * Check if anyone else has the same name
	 * 
	 * @param currentAccount Account to modify.
	 * 
	 * @return True if name already exists.
	 */
	private boolean isDuplicateDisplayName(DicomMailAccount currentAccount) {
		final String name;
		long id;
		String other;

		name = currentAccount.getDisplayName();
		if (!StringTool.isDefined(name)) {
			return false;
		}

		id = currentAccount.getJiveAccountID();
		for (final DicomMailAccount account : accounts) {
			if (account.getJiveAccountID() == id) {
				continue;
			}

			other = account.getDisplayName();
			if (!StringTool.isDefined(other)) {
				continue;
			}

			if (name.equalsIgnoreCase(other)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Check if anyone else has the same mail address
	 * 
	 * @param currentAccount Account to modify.
	 * 
	 * @return True if mail address already exists.
	 */
	private boolean isDuplicateMailAddress(DicomMailAccount currentAccount) {
		final String address;
		long id;
		String other;

		address = currentAccount.getMailAddress();
		if (!StringTool.isDefined(address)) {
			return false;
		}

		id = currentAccount.getJiveAccountID();
		for (final DicomMailAccount account : accounts) {
			if (account.getJiveAccountID() == id) {
				continue;
			}

			other = account.getMailAddress();
			if (!StringTool.isDefined(other)) {
				continue;
			}

			if (address.equals(other)) {
				return true;
			}
		}

		return false;
	}
}
