/*
 * Builds a tabbed configuration view from six sub-panels (general, networks, accounts, node, PGP,
 * SSL) and fans incoming configuration data out to them. The tab pane and every sub-panel are
 * created lazily by getter methods; the constructor's first getTabs call creates all six, and
 * later setters reuse those instances. Most list setters turn a null list into an empty LinkedList
 * and pass that same list to several panels. The network, account and participant setters also
 * hand their data to the controller's action helper. releasePanels runs cleanup on the accounts,
 * node, SSL and PGP panels if they exist.
 */
package com.fenvonor.dicommail.ui.panels;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.utils.DicomMailDialogActions;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceActionRegistry;
import com.fenvonor.jiveX.tools.swing.DirtyAwarePanel;
import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.ui.naming.ComponentNames;

import de.pixopia.cezanne.lib.border.CezanneBorderFactory;

import java.awt.BorderLayout;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class ConfigurationPanel extends DirtyAwarePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared with every sub-panel, and also supplies the action helper that the network, account
	 * and participant setters update.
	 */
	protected final DicomMailService controller;
	protected final ResourceActionRegistry resources;
	protected final Logger logger;
	
	protected String title;

	/**
	 * Assigned only in getTabs, and addTab relies on it already being set, so addTab may only be
	 * called from inside getTabs after the assignment.
	 */
	private JTabbedPane tabbedPane;
	private MailConfigPanel generalPanel;
	private NetworkPanel networksPanel;
	private AccountPanel2 accountsPanel;
	private PgpCertificateListPanel pgpPanel;
	private SslCertificateListPanel sslPanel;
	private ParticipantPanel nodePanel;
	
	public ConfigurationPanel(final DicomMailService controller, final ResourceActionRegistry actionManager, final Logger logger) {

		this.logger = logger;
		this.resources = actionManager;
		this.controller = controller;

		initLayout();
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		this.add(createContent(), BorderLayout.CENTER);
	}

	private DirtyAwarePanel createContent() {
		DirtyAwarePanel content = new DirtyAwarePanel(new BorderLayout());
		
		content.add(getTabs(), BorderLayout.CENTER);
		
		content.setBorder(CezanneBorderFactory.createEmptyBorder(5, 2, 0, 2));
		return content;
	}


	/**
	 * Tabs are added in a fixed order: General, Networks, Accounts, Node, PGP, SSL. Calls after
	 * the first return the existing pane without adding tabs again.
	 */
	private JTabbedPane getTabs() {
		if (this.tabbedPane == null) {
			this.tabbedPane = new JTabbedPane();

			ComponentNames.nameTabbedPane(this.tabbedPane, "DicomMailConfiguration");

			addTab("CONFIG.TAB.GENERAL", getGeneralPanel());
			addTab("CONFIG.TAB.NETWORKS", getNetworksPanel());
			addTab("CONFIG.TAB.ACCOUNTS", getAccountsPanel());
			addTab("CONFIG.TAB.NODE", getNodePanel());
			addTab("CONFIG.TAB.PGP", getPgpPanel());
			addTab("CONFIG.TAB.SSL", getSslPanel());
		}
		return this.tabbedPane;
	}

	/**
	 * The tab component is this DirtyAwarePanel wrapper, not the sub-panel itself, which is why
	 * validateGeneral selects the general panel's parent.
	 */
	private void addTab(String id, JPanel panel) {
		JPanel contentPanel = new DirtyAwarePanel(new BorderLayout());
		contentPanel.add(panel, BorderLayout.CENTER);

		ComponentNames.nameTab(contentPanel, id);

		this.tabbedPane.addTab(this.resources.getText(id), null, contentPanel, null);
	}

	private SslCertificateListPanel getSslPanel() {
		if (this.sslPanel == null) {
			this.sslPanel = new SslCertificateListPanel(this.resources, this.controller, this.logger);
		}
		return this.sslPanel;
	}

	private MailConfigPanel getGeneralPanel() {
		if (this.generalPanel == null) {
			this.generalPanel = new MailConfigPanel(this.resources, this.controller, this.logger);
		}
		return this.generalPanel;
	}

	private NetworkPanel getNetworksPanel() {
		if (this.networksPanel == null) {
			this.networksPanel = new NetworkPanel(this.controller, this.resources, this.logger);
		}
		return this.networksPanel;
	}

	private AccountPanel2 getAccountsPanel() {
		if (this.accountsPanel == null) {
			this.accountsPanel = new AccountPanel2(this.controller, this.resources, this.logger);
		}
		return this.accountsPanel;
	}

	private ParticipantPanel getNodePanel() {
		if (this.nodePanel == null) {
			this.nodePanel = new ParticipantPanel(this.controller, this.resources, this.logger);
		}
		return this.nodePanel;
	}

	private PgpCertificateListPanel getPgpPanel() {
		if (this.pgpPanel == null) {
			this.pgpPanel = new PgpCertificateListPanel(this.controller, this.resources, this.logger);
		}
		return this.pgpPanel;
	}

	/**
	 * If initialize fails, the General tab is brought to the front so the user sees the problem,
	 * and the same exception is rethrown so the caller still stops.
	 */
	public final void validateGeneral() throws Exception {
		try {
			getGeneralPanel().initialize();
		} catch (final Exception x) {
			getTabs().setSelectedComponent(getGeneralPanel().getParent());

			throw x;
		}
	}

	public final void saveGeneralSettings() throws Exception {
		DicomMailGeneralSettings settings = getGeneralPanel().collectSettings();
		this.controller.saveGeneralSettings(settings);
	}

	/**
	 * The same list instance (or the empty substitute) goes to all four panels; SSL certificates
	 * are a separate type handled by setSslCertificates.
	 */
	public final void setCertificates(List<DicomMailCertificate> data) {
		List<DicomMailCertificate> certificates = data;

		if (certificates == null) {
			certificates = new LinkedList<>();
		}

		getPgpPanel().setCertificates(certificates);
		getNetworksPanel().setCertificates(certificates);
		getNodePanel().setCertificates(certificates);
		getAccountsPanel().setCertificates(certificates);
	}

	/**
	 * Unlike the other list setters, this one passes null through unchanged.
	 */
	public final void setSslCertificates(List<MailSSLCertificateData> data) {
		getSslPanel().setCertificates(data);
	}

	public final void setHostNames(List<String> data) {
		getGeneralPanel().setStoreScpServiceNames(data);
	}

	public final void setGeneralSettings(DicomMailGeneralSettings data) {
		getGeneralPanel().loadSettings(data);
	}

	/**
	 * The networks, accounts and node panels are updated first and the action helper last, all
	 * with the same null-safe list.
	 */
	public final void setNetworks(List<DicomMailNetwork> data) {
		DicomMailDialogActions actionHelper = this.controller.getActionHelper();
		List<DicomMailNetwork> networks = data;

		if (networks == null) {
			networks = new LinkedList<>();
		}

		getNetworksPanel().setNetworks(networks);

		getAccountsPanel().setNetworks(networks);

		getNodePanel().setNetworks(networks);

		actionHelper.setNetworks(networks);
	}

	/**
	 * No null substitution happens here, so a null list reaches both panels and the action helper
	 * as is.
	 */
	public final void setAccounts(List<DicomMailAccount> data) {
		DicomMailDialogActions actionHelper = this.controller.getActionHelper();

		getAccountsPanel().setAccounts(data);

		getNodePanel().setAccounts(data);
		
		actionHelper.setAccounts(data);
	}

	public final void setServers(List<DicomMailServer> data) {
		List<DicomMailServer> servers = data;

		if (servers == null) {
			servers = new LinkedList<>();
		}

		getNetworksPanel().setMailServers(servers);
		getAccountsPanel().setServers(servers);
	}

	public final void setParticipants(List<DicomMailParticipantDetails> data) {
		// The node panel gets the participants as a String-keyed map built by toMap, while the
		// action helper gets the original list.
		Map<String, DicomMailParticipantDetails> participants = DicomMailParticipantDetails.toMap(data);
		DicomMailDialogActions actionHelper = this.controller.getActionHelper();

		getNodePanel().setParticipants(participants);
		
		actionHelper.setParticipants(data);

	}
	
	/**
	 * Skips panels that were never created. The general and networks panels have no cleanup step
	 * here.
	 */
	public void releasePanels() {
		if (this.accountsPanel != null) {
			this.accountsPanel.cleanup();
		}
		if (this.nodePanel != null) {
			this.nodePanel.cleanup();
		}
		if (this.sslPanel != null) {
			this.sslPanel.cleanup();
		}
		if (this.pgpPanel != null) {
			this.pgpPanel.cleanup();
		}
	}
}
