/*
 * Edits one mail account through an account panel, with an extra button that tests the account's
 * server connections. The caller fills the panel with certificates, networks, accounts and the
 * account before showing the dialog, and gives it the servers list, which only the connection test
 * reads. Afterwards it reads the account, certificate assignments and user mappings back. A test
 * first runs the panel's validation, then hands the account and servers to a connection tester.
 * Any failure reaches the user as a translated message.
 */
package com.fenvonor.dicommail.ui.dialogs;

import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.ui.DicomMailService;
import com.fenvonor.dicommail.ui.panels.DicomMailAccountPanel;
import com.fenvonor.dicommail.ui.resources.DicomMailTranslatableException;
import com.fenvonor.dicommail.ui.utils.MailServerConnectionTester;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountUserMapping;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.tools.ui.naming.ComponentNames;

import java.awt.Window;
import java.util.List;

public class AccountDialog extends AbstractContextDialog<DicomMailAccountPanel> {

	private static final long serialVersionUID = 1L;

	/**
	 * Returned as the resource prefix for this dialog.
	 */
	private static final String serviceName = "DicomMailService.Account";

	/**
	 * onButtonPressed routes this id to runConnectionTest instead of the base handling.
	 */
	public static final int TEST_CONNECTION_BUTTON = 66;

	/**
	 * Null until setServers is called; the dialog passes it as it stands to the tester.
	 */
	private List<DicomMailServer> servers;

	public AccountDialog(Window owner, ModalityType modality, DicomMailService context) {
		super(owner, modality, "ACCOUNT.DIALOG.TITLE", context);
		initialize();
	}

	private void initialize() {
		ComponentNames.nameComponent(this, "DicomMailAccount");
		// Set after the super constructor, so it replaces whatever modality the caller passed in.
		setModalityType(ModalityType.DOCUMENT_MODAL);
		initLayout();
	}

	@Override
	protected String getResourcePrefix() {
		return serviceName;
	}

	@Override
	protected DicomMailAccountPanel createPanel() {
		return new DicomMailAccountPanel(context, resources, logger);
	}

	@Override
	protected void createButtons() {
		super.createButtons();
		// Added after the base buttons. Its id is the one onButtonPressed checks for.
		addNumberedButton(resources, "MAIL_SERVER.BUTTON.TEST_CONNECTION", TEST_CONNECTION_BUTTON);
	}

	@Override
	protected void onButtonPressed(int id) {
		if (TEST_CONNECTION_BUTTON == id) {
			runConnectionTest();
		} else {
			super.onButtonPressed(id);
		}
	}

	/**
	 * Runs the same panel validation as OK, but the dialog stays open. For example, if a required
	 * field is empty, initialize throws and the message box shows its key.
	 */
	protected void runConnectionTest() {
		try {
			panel.initialize();

			DicomMailAccount account = panel.getAccount();

			// A null account from the panel means there is nothing to test, so no message is
			// shown.
			if (account != null) {
				testConnection(account);
			}
		} catch (DicomMailTranslatableException e) {
			messages.showMessage(e.getResourceKey(), 2);
		}
	}

	/**
	 * Any exception from building or running the tester is logged and rethrown with a resource
	 * key, and runConnectionTest shows that key to the user.
	 */
	private void testConnection(DicomMailAccount account) throws DicomMailTranslatableException {
		try {
			MailServerConnectionTester tester = new MailServerConnectionTester(context, resources, logger, this);
			// The test dialog is shown only when the tester could assign servers to the account.
			if (tester.assignServers(account, servers)) {
				tester.showConnectionTests();
			}
		} catch (Exception e) {
			logger.error("Failed to execute connection test!", e);
			throw new DicomMailTranslatableException("Failed to execute connection test!", "ACCOUNT.MESSAGE.CONNECTION_TEST_FAILED_TO_INITIALIZE");
		}
	}

	@Override
	public void dispose() {
		panel.cleanup();
		super.dispose();
	}

	/**
	 * These setters forward to the panel, so they need the constructor to have finished laying it
	 * out.
	 */
	public final void setCertificates(List<DicomMailCertificate> certificates) {
		panel.setCertificates(certificates);
	}

	public final void setNetworks(List<DicomMailNetwork> networks) {
		panel.setNetworks(networks);
	}

	public final void setServers(List<DicomMailServer> servers) {
		this.servers = servers;
	}

	public final void setAccounts(List<DicomMailAccount> accounts) {
		panel.setAccounts(accounts);
	}

	public final void setAccount(DicomMailAccount account) throws Exception {
		panel.setAccount(account);
	}

	public final DicomMailAccount getAccount() {
		return panel.getAccount();
	}

	public final List<DicomMailAccountCertficateAssignment> getCertificateAssignments() {
		return panel.getCertificateAssignments();
	}

	public final List<DicomMailAccountUserMapping> getUserMappings() {
		return panel.getUserMappings();
	}
}
