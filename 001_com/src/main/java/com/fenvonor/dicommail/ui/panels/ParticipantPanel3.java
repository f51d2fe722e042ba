/*
 * Two-tab container for a single participant: an addresses panel that receives certificates,
 * networks, accounts and the participant details, and a read-only contact details panel. Both
 * sub-panels are created once while the layout is built, and every public setter only forwards its
 * data to one or both of them.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * <p>
 * Tabbed panel showing a participant's contact addresses and contact details.
 * </p>
 */
public class ParticipantPanel3 extends DirtyAwarePanel {

	private static final long serialVersionUID = 1L;

	private DicomMailService controller;
	private ResourceActionRegistry resources;
	private Logger logger;

	/**
	 * Both are assigned in createTabs during construction, so the setters can use them without
	 * null checks.
	 */
	private ParticipantPanel2 contactDetailsPanel;
	private ParticipantAddressesPanel contactAddressesPanel;

	public ParticipantPanel3(final DicomMailService controller, final ResourceActionRegistry resources, final Logger logger) {
		this.controller = controller;
		this.resources = resources;
		this.logger = logger;
		initLayout();
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.add(createTabs(), BorderLayout.CENTER);
	}

	/**
	 * The details panel starts with no data and is made non-editable before it is added. The
	 * addresses tab comes first, so it is the tab shown initially.
	 */
	private Component createTabs() {
		JTabbedPane tabs = new JTabbedPane();
		ComponentNames.nameTabbedPane(tabs, "Contact");

		this.contactDetailsPanel = new ParticipantPanel2(this.resources);
		this.contactDetailsPanel.setParticipantData(null, null);
		this.contactDetailsPanel.setEditable2(false);

		this.contactAddressesPanel = new ParticipantAddressesPanel(this.controller, this.resources, this.logger);
		
		addTab(tabs, "PARTICIPANT.TAB.CONTACT_ADDRESSES", this.contactAddressesPanel);
		addTab(tabs, "PARTICIPANT.TAB.CONTACT_DETAILS", this.contactDetailsPanel);

		return tabs;
	}

	/**
	 * Each panel is wrapped in a DirtyAwarePanel that is named after the tab's resource ID and
	 * used as the tab component.
	 */
	private void addTab(JTabbedPane tabs, String id, JPanel contentComponent) {
		JPanel contentPanel = new DirtyAwarePanel(new BorderLayout());
		ComponentNames.nameTab(contentPanel, id);
		contentPanel.add(contentComponent, BorderLayout.CENTER);
		tabs.addTab(this.resources.getText(id), null, contentPanel, null);
	}

	/**
	 * Only the addresses panel is cleaned up; the details panel keeps its last participant data.
	 */
	public void reset() {
		this.contactAddressesPanel.cleanup();
	}

	
	public final void setCertificates(List<DicomMailCertificate> certificates) {
		this.contactAddressesPanel.setCertificates(certificates);
	}

	public final void setNetworks(List<DicomMailNetwork> networks) {
		this.contactAddressesPanel.setNetworks(networks);
	}

	public final void setAccounts(List<DicomMailAccount> accounts) {
		this.contactAddressesPanel.setAccounts(accounts);
	}

	/**
	 * The details panel gets both the map and the participant, while the addresses panel gets only
	 * the participant. If the first call throws, the addresses panel is not updated and the
	 * exception reaches the caller.
	 */
	public void setParticipant(Map<String, DicomMailParticipantDetails> participants,
	                           DicomMailParticipantDetails participant) throws Exception {
		this.contactDetailsPanel.setParticipantData(participants, participant);
		this.contactAddressesPanel.setParticipantDetails(participant);
	}


}
