/*
 * Drives the account and mail server panels without showing them, finding their fields by
 * component name. One test follows the login password: an empty field leaves the account's
 * password null, a typed one is stored in a form that differs from the plain text, showing the
 * account again puts the plain text back in the field, and an unchanged save keeps the stored
 * form. A GreenMail IMAP login then shows that the stored form still opens the mailbox. The other
 * test checks that an emptied message count field still yields a server.
 */
package com.fenvonor.dicommail.ui.panels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicommail.data.MailServerSettings;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.resources.ResourceManager;
import com.fenvonor.mail.io.MailStoreHelper;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.util.resource.ResourcePath;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.awt.Component;
import java.awt.Container;
import java.util.Collections;

import javax.mail.Store;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The account panel of the DICOM e-mail administration: the login password typed into it is kept in
 * its stored form, and the mail connection of the account logs in with it.
 */
class AccountPanelTest {

	/**
	 * Searches nested containers depth first for the first text field whose name ends with the
	 * given suffix, and returns null if none matches. A JPasswordField is also a JTextField, so a
	 * password field with a matching name would be returned too.
	 */
	private static JTextField textField(Container panel, String name) {
		for (Component c : panel.getComponents()) {
			// Component names are null unless set, hence the check before endsWith.
			if (c instanceof JTextField && c.getName() != null && c.getName().endsWith(name)) {
				return (JTextField) c;
			}
			if (c instanceof Container) {
				JTextField found = textField((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Runs the same depth-first search, but only password fields can match.
	 */
	private static JPasswordField passwordField(Container panel, String name) {
		for (Component c : panel.getComponents()) {
			if (c instanceof JPasswordField && c.getName() != null && c.getName().endsWith(name)) {
				return (JPasswordField) c;
			}
			if (c instanceof Container) {
				JPasswordField found = passwordField((Container) c, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void theTypedLoginPasswordIsStoredScrambledAndLogsTheAccountIn() throws Exception {
		GreenMail mail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.IMAP }));
		mail.start();
		try {
			mail.setUser("radiology@localhost", "radiology", "s3cret");
			AccountPanel panel = new AccountPanel(ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false),
					null, LoggerFactory.getInstance("AccountPanelTest"));
			panel.setNetworks(Collections.emptyList());
			DicomMailAccount account = new DicomMailAccount();
			account.setReceiveUser("radiology");
			panel.showAccount(account, Collections.emptyList());
			JPasswordField password = passwordField(panel, "ReceivePassword");
			// Collected while the password field is still empty, the account's password stays null
			// rather than becoming an empty string.
			panel.collectAccount();
			assertNull(account.getReceivePassword());

			password.setText("s3cret");
			panel.collectAccount();
			String stored = account.getReceivePassword();
			assertNotEquals("s3cret", stored);

			// shown again and saved unchanged, the stored form stays as it was
			panel.showAccount(account, Collections.emptyList());
			// The field shows the plain text again, so the panel turns the stored form back when
			// it shows an account.
			assertEquals("s3cret", new String(password.getPassword()));
			assertEquals(stored, panel.collectAccount().getReceivePassword());

			DicomMailServer server = new DicomMailServer();
			server.setReceiveHost("127.0.0.1");
			server.setReceivePort(mail.getImap().getPort());
			DicomMailServerProtocols.useImapReceive(server);
			// GreenMail accepts only s3cret for this user, so the login succeeds only if the
			// connection turns the stored form back into that text.
			Store store = MailStoreHelper.connectStore(new MailServerSettings(server, account));
			assertTrue(store.isConnected());
			store.close();
		} finally {
			mail.stop();
		}
	}

	@Test
	void aMailServerWithAnEmptiedCountFieldIsStillSaved() {
		MailServerPanel panel = new MailServerPanel(ResourceManager.getRegistry(ResourcePath.DICOM_MAIL_RESOURCES, false));
		panel.setServers(Collections.emptyList());
		DicomMailServer server = new DicomMailServer();
		server.setReceiveHost("mail.example.org");
		server.setSendHost("mail.example.org");
		panel.setServer(server);
		// An empty count field cannot be parsed as a number; collecting must still produce a
		// server, with the count at 0.
		textField(panel, "SendMessageCount").setText("");

		DicomMailServer saved = panel.collectServer();
		assertEquals(0, saved.getSendConnectionMessageCount());
		// The send port was never set on this server, and 25 is what comes back.
		assertEquals(25, saved.getSendPort());
	}
}
