/*
 * Builds the DICOM mail configuration view as one tab pane holding six sub-panels: general
 * settings, networks, accounts, node, PGP certificates and SSL certificates. The constructor
 * builds the whole tab pane, so every sub-panel exists once construction ends. Outside code then
 * pushes data in through the setter methods. Each setter hands the same list to every panel that
 * needs it, and the network, account and participant setters also mirror it to the controller's
 * action handler. loadGeneral validates the general settings and saveGeneral passes them to the
 * controller; releaseResources frees the sub-panels that hold resources.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.DataChangeNotifier;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.jiveX.tools.swing.window.ComponentNamer;
import com.fenvonor.tools.control.log.Logger;

import de.centigrade.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Erzeugt den Tab für die Konfiguration der einzelnen Elemente.
 */
public class ConfigPanel extends DirtyAwarePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Handed to every sub-panel; also asked for the action handler that mirrors networks, accounts
     * and participants.
     */
    protected final DicomMailService controller;

    protected final ResourceActionRegistry resources;

    protected final Logger logger;

    protected String title;

    /**
     * Assigned once in getTabbedPane before any tab is added, because addConfigTab adds tabs to
     * this field rather than to a parameter.
     */
    private JTabbedPane tabbedPane;

    /**
     * Each sub-panel field stays null until its getter first runs; the getters create the panel
     * and then always return that same instance.
     */
    private MailConfigPanel generalPanel;

    private NetworkPanel networksPanel;

    private AccountPanel accountsPanel;

    private CertificatePanel pgpPanel;

    private CertificateListPanel sslPanel;

    private ParticipantPanel nodePanel;

    /**
     * The collaborators are stored before initialize runs because initialize reaches the sub-panel
     * getters, which pass these fields on; calling it first would give the sub-panels nulls.
     */
    public ConfigPanel(DicomMailService controller, ResourceActionRegistry resources, Logger logger) {
        this.logger = logger;
        this.resources = resources;
        this.controller = controller;
        initialize();
    }

    private void initialize() {
        setLayout(new BorderLayout());
        add(createContentPanel(), BorderLayout.CENTER);
    }

    private DirtyAwarePanel createContentPanel() {
        DirtyAwarePanel resultPanel = new DirtyAwarePanel(new BorderLayout());
        resultPanel.add(getTabbedPane(), BorderLayout.CENTER);
        resultPanel.setBorder(CezanneBorderFactory.createEmptyBorder(5, 2, 0, 2));
        return resultPanel;
    }

    /**
     * Tabs appear in the order they are added here: general, networks, accounts, node, PGP, SSL.
     */
    private JTabbedPane getTabbedPane() {
        if (tabbedPane == null) {
            tabbedPane = new JTabbedPane();
            ComponentNamer.setTabbedPaneName(tabbedPane, "DicomMailConfiguration");
            addConfigTab("CONFIG.TAB.GENERAL", getGeneralPanel());
            addConfigTab("CONFIG.TAB.NETWORKS", getNetworksPanel());
            addConfigTab("CONFIG.TAB.ACCOUNTS", getAccountsPanel());
            addConfigTab("CONFIG.TAB.NODE", getNodePanel());
            addConfigTab("CONFIG.TAB.PGP", getPgpPanel());
            addConfigTab("CONFIG.TAB.SSL", getSslPanel());
        }
        return tabbedPane;
    }

    /**
     * Wraps each sub-panel in a new DirtyAwarePanel, and that wrapper, not the sub-panel, becomes
     * the tab component; loadGeneral depends on this when it selects a tab through getParent. The
     * key serves both as the tab's component name and as the resource key for its visible title.
     */
    private void addConfigTab(String key, JPanel panel) {
        JPanel dirtyPanel = new DirtyAwarePanel(new BorderLayout());
        dirtyPanel.add(panel, BorderLayout.CENTER);
        ComponentNamer.setTabName(dirtyPanel, key);
        tabbedPane.addTab(resources.getString(key), null, dirtyPanel, null);
    }

    private CertificateListPanel getSslPanel() {
        if (sslPanel == null) {
            sslPanel = new CertificateListPanel(resources, controller, logger);
        }
        return sslPanel;
    }

    private MailConfigPanel getGeneralPanel() {
        if (generalPanel == null) {
            generalPanel = new MailConfigPanel(resources, controller, logger);
        }
        return generalPanel;
    }

    private NetworkPanel getNetworksPanel() {
        if (networksPanel == null) {
            networksPanel = new NetworkPanel(controller, resources, logger);
        }
        return networksPanel;
    }

    private AccountPanel getAccountsPanel() {
        if (accountsPanel == null) {
            accountsPanel = new AccountPanel(controller, resources, logger);
        }
        return accountsPanel;
    }

    private ParticipantPanel getNodePanel() {
        if (nodePanel == null) {
            nodePanel = new ParticipantPanel(controller, resources, logger);
        }
        return nodePanel;
    }

    private CertificatePanel getPgpPanel() {
        if (pgpPanel == null) {
            pgpPanel = new CertificatePanel(controller, resources, logger);
        }
        return pgpPanel;
    }

    /**
     * Despite its name, this only validates the general panel's input. On failure it selects the
     * wrapper panel returned by getParent, which is the real tab component, and then rethrows the
     * same exception unchanged.
     */
    public final void loadGeneral() throws Exception {
        try {
            getGeneralPanel().validateSettings();
        } catch (Exception e) {
            /**
             * Select the general tab before passing the error on.
             */
            getTabbedPane().setSelectedComponent(getGeneralPanel().getParent());
            throw e;
        }
    }

    /**
     * Reads the current values and hands them to the controller without validating them;
     * validation happens only in loadGeneral.
     */
    public final void saveGeneral() throws Exception {
        DicomMailGeneralSettings generalSettings = getGeneralPanel().getSettings();
        controller.updateGeneralSettings(generalSettings);
    }

    /**
     * A null list becomes an empty list, so the PGP, network, node and account panels always
     * receive a non-null list, and all four receive the same list object.
     */
    public final void setCertificates(List<DicomMailCertificate> certificates) {
        if (certificates == null) {
            certificates = new LinkedList<DicomMailCertificate>();
        }
        getPgpPanel().setCertificates(certificates);
        getNetworksPanel().setCertificates(certificates);
        getNodePanel().setCertificates(certificates);
        getAccountsPanel().setCertificates(certificates);
    }

    /**
     * The SSL list is passed on as given, including null.
     */
    public final void setSslCertificates(List<MailSSLCertificateData> certificates) {
        getSslPanel().saveCertificates(certificates);
    }

    public final void setNodeNames(List<String> serviceNames) {
        getGeneralPanel().setStorageScpServiceNames(serviceNames);
    }

    public final void setGeneralSettings(DicomMailGeneralSettings generalSettings) {
        getGeneralPanel().applySettings(generalSettings);
    }

    /**
     * The action handler is fetched before the null check. Null becomes an empty list, so the
     * three panels and the handler all get the same non-null list.
     */
    public final void setNetworks(List<DicomMailNetwork> networks) {
        DataChangeNotifier table = controller.getActionHandler();
        if (networks == null) {
            networks = new LinkedList<DicomMailNetwork>();
        }
        getNetworksPanel().setNetworks(networks);
        getAccountsPanel().setNetworks(networks);
        getNodePanel().setNetworks(networks);
        table.setNetworks(networks);
    }

    /**
     * Unlike networks, accounts are not replaced when null; the list goes as given to the accounts
     * panel, the node panel and the action handler.
     */
    public final void setAccounts(List<DicomMailAccount> accounts) {
        DataChangeNotifier table = controller.getActionHandler();
        getAccountsPanel().setAccounts(accounts);
        getNodePanel().setAccounts(accounts);
        table.setAccounts(accounts);
    }

    /**
     * Servers go only to the network and account panels. A null list is replaced by an empty one,
     * and the action handler is not told.
     */
    public final void setServers(List<DicomMailServer> servers) {
        if (servers == null) {
            servers = new LinkedList<DicomMailServer>();
        }
        getNetworksPanel().setMailServers(servers);
        getAccountsPanel().setServers(servers);
    }

    /**
     * The node panel receives the participants as a map built by
     * DicomMailParticipantDetails.toMap, while the action handler receives the original list.
     */
    public final void setParticipants(List<DicomMailParticipantDetails> participants) {
        Map<String, DicomMailParticipantDetails> table = DicomMailParticipantDetails.toMap(participants);
        DataChangeNotifier notifier = controller.getActionHandler();
        getNodePanel().setParticipants(table);
        notifier.setParticipants(participants);
    }

    /**
     * Frees the account, node, SSL and PGP panels, skipping any field that is still null. The node
     * panel is freed through release, the others through dispose. The general and network panels
     * are not touched here.
     */
    public void releaseResources() {

        if (accountsPanel != null) {
            accountsPanel.dispose();
        }

        if (nodePanel != null) {
            nodePanel.release();
        }

        if (sslPanel != null) {
            sslPanel.dispose();
        }

        if (pgpPanel != null) {
            pgpPanel.dispose();
        }

    }



}
