/*
 * Shows and edits one mail network's settings: its display name, whether and how it accepts remote
 * configuration, CA checking, dummy participants, and the certificate assignments for signatures
 * and CA certificates. loadNetwork must run first: it stores the network and the shared assignment
 * list, then fills each control from them. The radio buttons, check box and add/delete buttons
 * drive updateEnabledState, which enables the lists and actions that fit the chosen mode.
 * getNetwork writes the controls back into the same network object, and getAssignments returns the
 * same assignment list that the add and delete handlers change in place.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailNetworkType;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.AbstractActionPanel;
import com.fenvonor.dicommail.ui.utils.GridBagLayouts;
import com.fenvonor.dicommail.ui.utils.PgpKeyController;
import com.fenvonor.dicommail.utils.DicomMailCertificateUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.WheelScrollPane;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.tools.swing.actions.list.SelectableItemList;
import com.fenvonor.jiveX.tools.swing.actions.list.Mapper;
import com.fenvonor.jiveX.tools.swing.combo.AutoSizeComboBox;
import com.fenvonor.jiveX.tools.swing.combo.ItemLabelProvider;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.lang.StringTool;
import com.fenvonor.tools.text.LengthLimitDocument;
import com.fenvonor.tools.ui.naming.ComponentNames;
import com.fenvonor.tools.util.resource.ResourceInterface;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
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

public class NetworkConfigPanel extends AbstractActionPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Gives the list text for an assignment: the matching certificate's description, or the raw
	 * certificate ID when no certificate in the current list matches.
	 */
	private static class CertificateTextConverter implements Mapper<DicomMailNetworkCertificateAssignment> {
		/**
		 * Never null: it starts empty, and setCertificates swaps null for an empty list. The outer
		 * class reads it directly as the choice list for the certificate selector.
		 */
		private List<DicomMailCertificate> certificates = Collections.emptyList();

		public CertificateTextConverter() {}

		@Override
		public Object map(DicomMailNetworkCertificateAssignment item) {
			// A null item maps to null, not to empty text.
			if (null != item) {
				DicomMailCertificate certificate = DicomMailCertificateUtils.findCertificate(certificates, item.getCertificateFormat(), item.getCertificateID());
				if (null != certificate) return certificate.getDescription();
				return item.getCertificateID();
			}
			return null;
		}

		/**
		 * Both lists use this one converter, so a new certificate list here changes the labels in
		 * both of them.
		 */
		public final void setCertificates(List<DicomMailCertificate> certificates) {
			if (null != certificates) this.certificates = certificates;
			else this.certificates = Collections.emptyList();
		}
	}
	/* for the DicomMailNetworkType */
	private static class NetworkModeLabelProvider implements ItemLabelProvider {

		/**
		 * The source of the localized labels for the two network modes.
		 */
		private final ResourceInterface resources;
		public NetworkModeLabelProvider(ResourceInterface resources) {
			this.resources = resources;
		}

		@Override
		public String getLabel(Object item) {
			// A null item gets an empty label rather than a lookup.
			if (null != (item)) return getModeLabel((DicomMailNetworkType)item);
			return "";
		}

		private String getModeLabel(DicomMailNetworkType mode) {
			switch (mode) {
			case CONNECT_MANUAL: return resources.getResourceString("ACCOUNT.VALUE.CONNECT_MANUAL");
			case CONNECT_ALL: return resources.getResourceString("ACCOUNT.VALUE.CONNECT_ALL");
			// Any mode except the two handled above gets a null label.
			default:
				return null;
			}
		}
	}

	/**
	 * The 5-pixel padding used around the list scrollers and their buttons.
	 */
	public static final Insets defaultInsets = new Insets(5, 5, 5, 5);

	private final DicomMailService controller;
	private final Logger logger;
	/**
	 * One instance serves as the label mapper for both lists and as the holder of the certificates
	 * the selector offers.
	 */
	private final CertificateTextConverter certificateHolder;

	/**
	 * Once disableEditing sets this, updateEnabledState and loadNetwork no longer re-enable any
	 * control.
	 */
	private boolean readOnly;
	/**
	 * Null until loadNetwork runs; getNetwork and populateName dereference it without a check.
	 */
	private DicomMailNetwork network;
	/**
	 * Null until loadNetwork runs. The signature list and the CA list hold entries of this same
	 * list, so one assignment object can show in both.
	 */
	private List<DicomMailNetworkCertificateAssignment> assignments;

	/* UI */
	private PgpKeyController certificateSelector;

	/* general settings */
	private JTextField nameField;

	/* remote config */
	private JRadioButton noRemoteConfigRadio;
	/**
	 * The three radio buttons share one ButtonGroup, so exactly one of them can be selected at a
	 * time.
	 */
	private JRadioButton allRemoteConfigRadio;
	private JRadioButton selectedRemoteConfigRadio;

	private JCheckBox checkCaBox;
	private JCheckBox dummyParticipantsBox;

	private SelectableItemList<DicomMailNetworkCertificateAssignment> signatureList;
	private SelectableItemList<DicomMailNetworkCertificateAssignment> caCertificateList;
	/**
	 * Built lazily by getNetworkModeCombo; only disableEditing calls it.
	 */
	private AutoSizeComboBox networkModeCombo;

	/**
	 * Builds all components at once, so the panel is ready for loadNetwork as soon as it is
	 * constructed.
	 */
	public NetworkConfigPanel(final DicomMailService controller, final ResourceActionRegistry resources, final Logger logger) {
		super(resources);
		this.controller = controller;
		this.logger = logger;

		this.certificateHolder = new CertificateTextConverter();

		readOnly = false;

		// Must run after certificateHolder is set, because the list builders pass it to both
		// SelectableItemLists.
		initLayout();
	}

	private void initLayout() {
		final ButtonGroup group = new ButtonGroup();

		setLayout(new GridBagLayout());
		GridBagConstraints gbcTop = new GridBagConstraints();
		{
			gbcTop.gridx = 0;
			gbcTop.gridy = 0;
			gbcTop.fill = GridBagConstraints.HORIZONTAL;
			gbcTop.weightx = 1.0;
			add(createNetworkNamePanel(), gbcTop);
		}
		GridBagConstraints gbcBottom = new GridBagConstraints();
		{
			gbcBottom.gridx = 0;
			gbcBottom.gridy = 1;
			gbcBottom.fill = GridBagConstraints.BOTH;
			gbcBottom.weighty = 1.0;
			add(createRemoteConfigPanel(), gbcBottom);
		}

		// The radio fields are assigned only while createRemoteConfigPanel runs above, so they can
		// join the group only after that.
		group.add(noRemoteConfigRadio);
		group.add(allRemoteConfigRadio);
		group.add(selectedRemoteConfigRadio);
	}

	private Component createNetworkNamePanel() {
		final JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.NETWORK");
		final JLabel label = resources.createLabel("ACCOUNT.LABEL.NAME");
		int row = 0;
		panel.setLayout(new GridBagLayout());
		{
			nameField = new JTextField();
			// Caps the network name at 255 characters through LengthLimitDocument.
			nameField.setDocument(new LengthLimitDocument(255));
			label.setLabelFor(nameField);
			ComponentNames.nameTextComponent(nameField, "NetworkName");
			panel.add(label, GridBagLayouts.createCell(0, row));
			panel.add(nameField, GridBagLayouts.createWeightedCell(1, row, 1, 1.0));
			row++;
		}
		return panel;
	}
	/**
	 * Create the panel for "remote configuration".
	 */
	private Component createRemoteConfigPanel() {
		// Rows are stacked top to bottom in call order; each post-increment hands the current row
		// to one cell and moves to the next.
		final JPanel panel = resources.createBorderPanel("ACCOUNT.BORDER.REMOTE_CONFIGURATION");
		int row = 0;
		panel.setLayout(new GridBagLayout());
		panel.add(createNoRemoteConfigRadio(), GridBagLayouts.createCell(0, row++));
		panel.add(createAllRemoteConfigRadio(), GridBagLayouts.createCell(0, row++));
		panel.add(createSelectedRemoteConfigRadio(), GridBagLayouts.createCell(0, row++));
		panel.add(createSignaturePanel(), GridBagLayouts.createFilledCell(0, row++));
		panel.add(new JSeparator(), GridBagLayouts.createCell(0, row++));
		panel.add(createCheckCaBox(), GridBagLayouts.createCell(0, row++));
		panel.add(createCaCertificatePanel(), GridBagLayouts.createFilledCell(0, row++));
		panel.add(new JSeparator(), GridBagLayouts.createCell(0, row++));
		panel.add(createDummyParticipantsBox(), GridBagLayouts.createCell(0, row++));
		return panel;
	}

	private Component createSignaturePanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		// Setting the size, preferred size and minimum size all to 160 x 60 keeps the scroller
		// from collapsing when the layout is tight.
		final Dimension size = new Dimension(160, 60);
		signatureList = new SelectableItemList<DicomMailNetworkCertificateAssignment>(certificateHolder);
		ComponentNames.nameComponent(signatureList, "CfgSignatures");
		WheelScrollPane scroller = new WheelScrollPane(signatureList);
		scroller.setSize(size);
		scroller.setPreferredSize(size);
		scroller.setMinimumSize(size);
		GridBagConstraints gbcL = new GridBagConstraints();
		{
			gbcL.insets = defaultInsets;
			gbcL.gridx = 0;
			gbcL.gridy = 0;
			gbcL.fill = GridBagConstraints.BOTH;
			gbcL.weightx = 1.0;
			gbcL.weighty = 1.0;
			// The list spans three rows while the two buttons take rows 0 and 1, so the list keeps
			// all the vertical space and the buttons stay at the top.
			gbcL.gridheight = 3;
			panel.add(scroller, gbcL);
		}

		GridBagConstraints gbcR = new GridBagConstraints();
		{
			gbcR.insets = defaultInsets;
			gbcR.gridx = 1;
			gbcR.gridy = 0;
			gbcR.fill = GridBagConstraints.HORIZONTAL;
			panel.add(createAddSignatureButton(), gbcR);
		}
		{
			gbcR = new GridBagConstraints();
			gbcR.insets = defaultInsets;
			gbcR.gridx = 1;
			gbcR.gridy = 1;
			gbcR.fill = GridBagConstraints.HORIZONTAL;
			panel.add(createDeleteSignatureButton(), gbcR);
		}
		return panel;
	}

	private Component createCaCertificatePanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final Dimension size = new Dimension(160, 60);

		// Uses the same shared converter as the signature list, so CA entries show the same
		// description-or-ID text.
		caCertificateList = new SelectableItemList<DicomMailNetworkCertificateAssignment>(certificateHolder);
		ComponentNames.nameComponent(caCertificateList, "CASignatures");
		WheelScrollPane scroller = new WheelScrollPane(caCertificateList);
		scroller.setSize(size);
		scroller.setPreferredSize(size);
		scroller.setMinimumSize(size);
		GridBagConstraints gbcL = new GridBagConstraints();
		{
			gbcL.insets = defaultInsets;
			gbcL.gridx = 0;
			gbcL.gridy = 0;
			gbcL.fill = GridBagConstraints.BOTH;
			gbcL.weightx = 1.0;
			gbcL.weighty = 1.0;
			gbcL.gridheight = 3;
			panel.add(scroller, gbcL);
		}

		GridBagConstraints gbcR = new GridBagConstraints();
		{
			gbcR.insets = defaultInsets;
			gbcR.gridx = 1;
			gbcR.gridy = 0;
			gbcR.fill = GridBagConstraints.HORIZONTAL;
			panel.add(createAddCaCertificateButton(), gbcR);
		}
		{
			gbcR = new GridBagConstraints();
			gbcR.insets = defaultInsets;
			gbcR.gridx = 1;
			gbcR.gridy = 1;
			gbcR.fill = GridBagConstraints.HORIZONTAL;
			panel.add(createDeleteCaCertificateButton(), gbcR);
		}
		return panel;
	}

	private Component createAddSignatureButton() {
		final String id = "ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD";
		// If the registry already has an action with this id, no new handler is registered, and
		// the button is built from the action that is already there.
		if (!resources.hasAction(id)) {
			resources.registerAction(new BaseAction(id) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) {
					addSignature();
				}});
		}
		return resources.createButtonOrDefault(id, false);
	}

	private Component createDeleteSignatureButton() {
		final String id = "ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE";
		if (!resources.hasAction(id)) {
			resources.registerAction(new BaseAction(id) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteSignature();
				}});
		}
		return resources.createButtonOrDefault(id, false);
	}

	private Component createAddCaCertificateButton() {
		final String id = "ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD";
		if (!resources.hasAction(id)) {
			resources.registerAction(new BaseAction(id) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) {
					addCaCertificate();
				}});
		}
		return resources.createButtonOrDefault(id, false);
	}

	private Component createDeleteCaCertificateButton() {
		final String id = "ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE";
		if (!resources.hasAction(id)) {
			resources.registerAction(new BaseAction(id) {
				private static final long serialVersionUID = 1L;
				@Override
				public void actionPerformed(ActionEvent e) {
					deleteCaCertificate();
				}});
		}
		return resources.createButtonOrDefault(id, false);
	}

	private Component createNoRemoteConfigRadio() {
		final String id = "ACCOUNT.RADIO_BUTTON.NETWORK_NO_REMOTE_CONFIG";
		// Unlike the buttons, the radio and check box actions are registered on every call, with
		// no hasAction check first.
		resources.registerAction(new BaseAction(id) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { onNoRemoteConfigSelected(); }});
		noRemoteConfigRadio = resources.createRadioButton(id);
		return noRemoteConfigRadio;
	}

	private Component createAllRemoteConfigRadio() {
		final String id = "ACCOUNT.RADIO_BUTTON.NETWORK_ALL_REMOTE_CONFIG";
		resources.registerAction(new BaseAction(id) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) {  onAllRemoteConfigSelected(); }});
		allRemoteConfigRadio = resources.createRadioButton(id);
		return allRemoteConfigRadio;
	}

	private Component createSelectedRemoteConfigRadio() {
		final String id = "ACCOUNT.RADIO_BUTTON.NETWORK_SELECTED_REMOTE_CONFIG";
		resources.registerAction(new BaseAction(id) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { onSelectedRemoteConfigSelected(); }});
		selectedRemoteConfigRadio = resources.createRadioButton(id);
		return selectedRemoteConfigRadio;
	}

	private Component createCheckCaBox() {
		final String id = "ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES";
		resources.registerAction(new BaseAction(id) {
			private static final long serialVersionUID = 1L;
			@Override
			public void actionPerformed(ActionEvent e) { onCheckCaChanged(); }});
		checkCaBox = resources.createCheckBox(id);
		return checkCaBox;
	}

	private Component createDummyParticipantsBox() {
		final String id = "ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS";
		// A plain BaseAction with no handler: this box changes only the value that getNetwork
		// reads, not the enabled state.
		resources.registerAction(new BaseAction(id));
		dummyParticipantsBox = resources.createCheckBox(id);
		return dummyParticipantsBox;
	}

	private AutoSizeComboBox getNetworkModeCombo() {
		if (null == networkModeCombo) {
			// The modes are labelled through NetworkModeLabelProvider and filled from every
			// DicomMailNetworkType value.
			networkModeCombo = new AutoSizeComboBox(new NetworkModeLabelProvider(resources.getResourceManager()));
			networkModeCombo.setItemArray(DicomMailNetworkType.values());
			ComponentNames.nameComponent(networkModeCombo, "NetworkMode");
		}
		return networkModeCombo;
	}

	private PgpKeyController getCertificateSelector() {
		// Created on first use. It gets this panel as its last argument, and the same instance is
		// reused for every add and for refreshCertificates.
		if (null == certificateSelector)
			certificateSelector = new PgpKeyController(controller, resources, logger, this);
		return certificateSelector;
	}
	/* button / radio handling */
	protected void onNoRemoteConfigSelected() {
		// Radio actions can fire when a button is deselected too, so the enabled state is only
		// recomputed for the button that is now selected.
		if (noRemoteConfigRadio.isSelected()) updateEnabledState();
	}

	protected void onAllRemoteConfigSelected() {
		if (allRemoteConfigRadio.isSelected()) updateEnabledState();
	}

	protected void onSelectedRemoteConfigSelected() {
		if (selectedRemoteConfigRadio.isSelected()) updateEnabledState();
	}

	protected void addSignature() {
		// Offers the certificates last set through loadNetwork or setCertificates. A null result
		// means nothing was chosen, and then nothing changes.
		final DicomMailCertificate  certificate = getCertificateSelector().selectCertificate(certificateHolder.certificates);
		if (null != certificate) {
			// Reuses an existing assignment for the same format and ID. Picking a certificate that
			// is already a CA certificate just adds the signature flags to that same object.
			DicomMailNetworkCertificateAssignment assignment = findOrCreateAssignment(certificate);
			assignment.setRemoteConfigurationCertificate(true);
			assignment.setConsistencyCheckCertificate(true);
			// Adding only appends to the visible list. The assignment was already added to
			// assignments by findOrCreateAssignment if it was new.
			signatureList.add(assignment);
		}
	}

	protected void deleteSignature() {
		// Does nothing when no row is selected.
		final DicomMailNetworkCertificateAssignment  assignment = signatureList.getSelectedItem();
		if (null != assignment) {
			// Clears both signature flags but leaves the assignment in assignments, where its CA
			// flag may still be set.
			assignment.setRemoteConfigurationCertificate(false);
			assignment.setConsistencyCheckCertificate(false);
			signatureList.remove(assignment);
		}
	}

	/**
	 * The check box state decides whether the CA list and its buttons can be used.
	 */
	protected void onCheckCaChanged() { updateEnabledState(); }

	protected void addCaCertificate() {
		final DicomMailCertificate  certificate = getCertificateSelector().selectCertificate(certificateHolder.certificates);
		if (null != certificate) {
			DicomMailNetworkCertificateAssignment assignment = findOrCreateAssignment(certificate);
			// Sets only the CA flag, so any signature flags already on a reused assignment stay as
			// they are.
			assignment.setCaCertificate(true);
			caCertificateList.add(assignment);
		}
	}

	protected void deleteCaCertificate() {
		final DicomMailNetworkCertificateAssignment  assignment = caCertificateList.getSelectedItem();
		if (null != assignment) {
			// Clears only the CA flag; the object stays in assignments and may still be in the
			// signature list.
			assignment.setCaCertificate(false);
			caCertificateList.remove(assignment);
		}
	}
	/* utilities */
	private void updateEnabledState() {
		// Skipped entirely in read-only mode, so a radio or check box event cannot re-enable
		// anything after disableEditing.
		if (! readOnly) {
			final boolean remoteConfig = ! noRemoteConfigRadio.isSelected();
			final boolean remoteConfig_filtered = allRemoteConfigRadio.isSelected();
			final boolean check_ca = checkCaBox.isSelected();
			// The signature list and its buttons are enabled only when remote configuration is on
			// and the all radio is not selected, that is, only with the selected radio. Example:
			// with the all radio selected, remoteConfig is true and remoteConfig_filtered is true,
			// so this gives false.
			signatureList.setEnabled(remoteConfig && (!remoteConfig_filtered));
			setActionEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD", remoteConfig && (!remoteConfig_filtered));
			setActionEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE", remoteConfig && (!remoteConfig_filtered));
			// The CA check box itself depends only on remote configuration being on.
			setActionEnabled("ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES", remoteConfig);
			// The CA list needs remote configuration and a ticked check box. Example: selected
			// radio with the box ticked gives true; the no radio gives false whatever the box
			// says.
			caCertificateList.setEnabled(remoteConfig & check_ca);
			setActionEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD", remoteConfig & check_ca);
			setActionEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE", remoteConfig & check_ca);
			setActionEnabled("ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS", remoteConfig);
		}
	}

	/**
	 * Turns off every control, including through their registered actions, and sets readOnly so
	 * later loads and events leave them off.
	 */
	public final void disableEditing() {
		/* disable the whole window for adding new certificates or editing certificates. */
		readOnly = true;
		nameField.setEnabled(false);
		getNetworkModeCombo().setEnabled(false);
		setActionEnabled("ACCOUNT.RADIO_BUTTON.NETWORK_NO_REMOTE_CONFIG", false);
		setActionEnabled("ACCOUNT.RADIO_BUTTON.NETWORK_ALL_REMOTE_CONFIG", false);
		setActionEnabled("ACCOUNT.RADIO_BUTTON.NETWORK_SELECTED_REMOTE_CONFIG", false);
		signatureList.setEnabled(false);
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_ADD", false);
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_SIGNATURE_DELETE", false);
		caCertificateList.setEnabled(false);
		setActionEnabled("ACCOUNT.CHECK_BOX.NETWORK_CHECK_CA_CERTIFICATES", false);
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_ADD", false);
		setActionEnabled("ACCOUNT.BUTTON.NETWORK_CA_CERTIFICATE_DELETE", false);
		setActionEnabled("ACCOUNT.CHECK_BOX.NETWORK_CREATE_DUMMY_PARTICIPANTS", false);
	}

	private DicomMailNetworkCertificateAssignment findOrCreateAssignment(DicomMailCertificate certificate) {
		// An assignment matches when both the certificate format and the ID are equal.
		final int format = certificate.getFormat();
		final String id = certificate.getID();
		for (DicomMailNetworkCertificateAssignment assignment : assignments) {
			if ((format == assignment.getCertificateFormat()) && id.equals(assignment.getCertificateID())) {
				return assignment;
			}
		}
		DicomMailNetworkCertificateAssignment assignment = new DicomMailNetworkCertificateAssignment();
		assignment.setCertificateFormat(format);
		assignment.setCertificateID(id);
		// A new assignment is added to the shared list, with all of its flags still at their
		// defaults until the caller sets them.
		assignments.add(assignment);
		return assignment;
	}

	/**
	 * Stores the network and the assignment list by reference, replacing null with a new network
	 * or an empty LinkedList. It then fills the name, remote settings and CA settings, and
	 * recomputes the enabled state unless the panel is read-only.
	 */
	public final void loadNetwork(DicomMailNetwork network, List<DicomMailCertificate> certificates, List<DicomMailNetworkCertificateAssignment> certificateAssignments) {
		this.network = network;
		this.assignments = certificateAssignments;
		if (null == network) this.network = new DicomMailNetwork();
		if (null == certificateAssignments) assignments = new LinkedList<DicomMailNetworkCertificateAssignment>();
		// The certificates must be in place before the lists are filled, because their labels are
		// looked up through certificateHolder.
		certificateHolder.setCertificates(certificates);
		populateName();
		populateRemoteConfig();
		populateCaSettings();
		if (!readOnly) updateEnabledState();
	}

	private void populateName() {
		nameField.setText(network.getDisplayName());
	}

	private void populateRemoteConfig() {
		// Reverses getNetwork: remote update off selects the no radio; on with a signature list
		// selects the selected radio; on without one selects the all radio.
		if (! network.isAcceptRemoteUpdate()) {
			noRemoteConfigRadio.setSelected(true);
		} else if (network.isAcceptRemoteUpdateWithSignatureList()) {
			selectedRemoteConfigRadio.setSelected(true);
		} else {
			allRemoteConfigRadio.setSelected(true);
		}
		// The selection is cleared before the items so that nothing stays selected from the
		// network shown before.
		signatureList.clearSelection();
		signatureList.clear();
		// Only assignments with the remote-configuration flag go into the signature list; the
		// consistency-check flag is not looked at here.
		for (DicomMailNetworkCertificateAssignment assignment : assignments)
			if (assignment.isRemoteConfigurationCertificate()) signatureList.add(assignment);
	}

	private void populateCaSettings() {
		// These boxes are set directly from the network; their actions do not run here, so the
		// caller recomputes the enabled state.
		checkCaBox.setSelected(network.isCheckCASignature());
		dummyParticipantsBox.setSelected(network.isCreateDummyParticipants());
		caCertificateList.clear();
		caCertificateList.clearSelection();
		for (DicomMailNetworkCertificateAssignment assignment : assignments) {
			if (assignment.isCaCertificate()) caCertificateList.add(assignment);
		}
	}

	/**
	 * Updates both the list labels and the certificate selector, creating the selector if it does
	 * not exist yet.
	 */
	public final void setCertificates(List<DicomMailCertificate> certificates) {
		certificateHolder.setCertificates(certificates);
		getCertificateSelector().refreshCertificates(certificates);
	}

	/**
	 * Rejects an empty network name, moving focus to the name field before throwing the
	 * translatable message.
	 */
	@Override
	public void initialize() throws DicomMailTranslatableException {
		try {
			if (! StringTool.isDefined(nameField.getText())) {
				nameField.requestFocusInWindow();
				throw new DicomMailTranslatableException("No network name defined!", "ACCOUNT.MESSAGE.NETWORK_MISSING_NAME");
			}
		} catch (DicomMailTranslatableException x) {
			throw passThrough(x);
		}
	}

	/**
	 * Writes the current control values into the network loaded by loadNetwork and returns that
	 * same object.
	 */
	public DicomMailNetwork getNetwork() {
		DicomMailNetworkType mode = DicomMailNetworkType.CONNECT_MANUAL;
		// A UUID is generated only if the network has none. Because it is stored on the network,
		// later calls return the same value.
		if (! StringTool.isDefined(network.getNetworkUUID())) network.setNetworkUUID(UUID.randomUUID().toString());
		// The no radio gives CONNECT_ALL; the all and selected radios keep CONNECT_MANUAL.
		if (noRemoteConfigRadio.isSelected()) mode = DicomMailNetworkType.CONNECT_ALL;
		
		DicomMailNetworkType.setNetworkMode(network, mode);
		network.setDisplayName(nameField.getText());
		// Example: the selected radio gives accept-remote-update true and with-signature-list
		// true; the all radio gives true and false; the no radio gives false and false.
		network.setAcceptRemoteUpdate(! noRemoteConfigRadio.isSelected());
		network.setAcceptRemoteUpdateWithSignatureList(selectedRemoteConfigRadio.isSelected());
		network.setCheckCASignature(checkCaBox.isSelected());
		network.setCreateDummyParticipants(dummyParticipantsBox.isSelected());

		return network;
	}

	/**
	 * Returns the live list, including assignments whose flags have all been cleared by the delete
	 * handlers.
	 */
	public List<DicomMailNetworkCertificateAssignment> getAssignments() {
		return assignments;
	}

	/**
	 * Returns its argument unchanged, so initialize throws the same exception it caught.
	 */
	private static DicomMailTranslatableException passThrough(DicomMailTranslatableException x) { return x; }
}
