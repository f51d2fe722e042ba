package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Shows one participant as two tabs: editable contact addresses and read-only contact details.
 */
public class ParticipantContactPanel extends DirtyAwarePanel {

    private static final long serialVersionUID = 1L;

    /** Reference to the controller of the mail gateway. */
    private DicomMailService controller;

    /** Reference to the localization service for component labels. */
    private ResourceActionRegistry resources;

    /** Reference to the logger. */
    private Logger logger;

    /** Panel to edit contact-details of a participant. */
    private ParticipantDetailsPanel contactDetailsPanel;

    /** Panel to edit contact-addresses of a participant. */
    private ParticipantAddressPanel contactAddressesPanel;

    /** Create the participant panel. */
    public ParticipantContactPanel(DicomMailService controller, ResourceActionRegistry resources, Logger logger) {
        // Fields must be set before initialize(), because createTabs passes them to the child
        // panels.
        this.controller = controller;
        this.resources = resources;
        this.logger = logger;
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        add(createTabs(), BorderLayout.CENTER);
    }

    /** Creates the tab-panel for the participant data. */
    private Component createTabs() {

        // The addresses tab is added first. The details panel starts empty and not editable.
        JTabbedPane tabbedPane = new JTabbedPane();
        ComponentNamer.setTabbedPaneName(tabbedPane, "Contact");
        contactDetailsPanel = new ParticipantDetailsPanel(resources);
        // Null table and participant, so the details tab shows nothing until setParticipant is
        // called.
        contactDetailsPanel.setParticipant(null, null);
        contactDetailsPanel.applyEditable(false);
        contactAddressesPanel = new ParticipantAddressPanel(controller, resources, logger);
        addTab(tabbedPane, "PARTICIPANT.TAB.CONTACT_ADDRESSES", contactAddressesPanel);
        addTab(tabbedPane, "PARTICIPANT.TAB.CONTACT_DETAILS", contactDetailsPanel);
        return tabbedPane;
    }

    /**
     * @param tabbedPane the tab-pane.
     * @param key the title-res-key of the tab.
     * @param panel the panel to add.
     */
    private void addTab(JTabbedPane tabbedPane, final String key, JPanel panel) {
        JPanel contactPanel = new DirtyAwarePanel(new BorderLayout());
        ComponentNamer.setTabName(contactPanel, key);
        contactPanel.add(panel, BorderLayout.CENTER);
        tabbedPane.addTab(resources.getString(key), null, contactPanel, null);
    }

    /**
     * Removes all contacts.
     */
    public void clearContacts() {
        // Only the address panel is cleared; the details panel keeps the last participant.
        contactAddressesPanel.clearAddresses();
    }

    /**
     * Certificates, networks and accounts are only needed by the address panel.
     */
    public final void setCertificates(List<DicomMailCertificate> defaultCertificates) {
        contactAddressesPanel.setCertificates(defaultCertificates);
    }

    public final void setNetworks(List<DicomMailNetwork> networks) {
        contactAddressesPanel.setNetworks(networks);
    }

    public final void setAccounts(List<DicomMailAccount> accounts) {
        contactAddressesPanel.setAccounts(accounts);
    }

    /** Sets an existing participant to this panel. */
    public void setParticipant(Map<String, DicomMailParticipantDetails> table,
            DicomMailParticipantDetails participant) throws Exception {
        // If the details panel throws, the address panel is not updated.
        contactDetailsPanel.setParticipant(table, participant);
        contactAddressesPanel.setParticipant(participant);
    }

}
