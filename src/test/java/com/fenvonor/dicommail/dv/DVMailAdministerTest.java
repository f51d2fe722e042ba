package com.fenvonor.dicommail.dv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicommail.configuration.DicomMailCertificateConfiguration;
import com.fenvonor.dicommail.data.DicomMailCertificate;
import com.fenvonor.dicommail.data.MailSSLCertificateData;
import com.fenvonor.dicommail.ui.dialogs.TestConnectionDialog;
import com.fenvonor.dicommail.ui.utils.MailServerConnectionTester;
import com.fenvonor.dicommail.utils.DicomMailServerProtocols;
import com.fenvonor.dicommail.utils.PasswordUtils;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccountCertficateAssignment;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The administration of the viewer's DICOM e-mail through the service of its configuration window, on the feature
 * as the viewer creates it: PGP keys made, imported and exported, the connection test of the account's servers
 * (a wrong login, an unknown server certificate that is then trusted), the configuration exported and imported
 * again. (The configuration manager's own export/import and the account panel's password are tested apart.)
 */
class DVMailAdministerTest {

	/**
	 * JUnit gives each test its own temporary directory, so key rings, exports and the
	 * configuration of one test do not reach the other.
	 */
	@TempDir
	Path dir;

	@Test
	void pgpKeysServerCertificatesAndTheConnectionTestOfTheAccount() throws Exception {
		// The harness is closed after each test by try-with-resources.
		try (MailFeatureHarness h = MailFeatureHarness.open(dir)) {
			DicomMailAccount account = h.configureAccount(true);

			// The key store must list two PGP keys, the clinic's and the viewer's; the
			// descriptions are sorted before comparing, so the order in which the manager returns
			// them does not matter.
			CertificateManager keys = h.feature.getDVMailConfiguration().getKeyManager().getCertificateManager();
			List<DicomMailCertificate> certificates = new DicomMailCertificateConfiguration(keys, h.settings())
					.getAllDicomMailCertificates();
			assertEquals(List.of("Clinic <clinic@localhost>", "Viewer <viewer@localhost>"),
					certificates.stream().map(DicomMailCertificate::getDescription).sorted().collect(Collectors.toList()));
			DicomMailCertificate viewerKey = certificates.stream().filter(c -> c.getID().equals(h.viewerKey.getId()))
					.findFirst().get();
			assertTrue(viewerKey.isPrivateKeyAvailable());
			// A non-empty secret key ring file shows that the viewer's private key was written to
			// disk.
			assertTrue(new File(h.dir.toFile(), "data/cfg/keys/secring.gpg").length() > 0);
			// the public key file the clinic is given
			File exported = h.dir.resolve("viewer.asc").toFile();
			h.admin.saveCertificateFile(viewerKey, exported);
			try (FileInputStream in = new FileInputStream(exported)) {
				// The exported file is read with an empty secret-key stream, so only its public
				// part can appear; the key must have the viewer's ID and no private key.
				List<? extends CertificateData> read = new PgpCertificateManager(in, new ByteArrayInputStream(new byte[0]))
						.getCertificates();
				assertEquals(1, read.size());
				assertEquals(h.viewerKey.getId(), read.get(0).getId());
				assertFalse(read.get(0).isPrivateKeyAvailable());
			}

			// receive (IMAP) and send (SMTP) connections of the account, then with a wrong login
			assertEquals(List.of("Connection established", "Connection established"), connectionTest(h, account));
			// Only the receive password is wrong, so only the first row, the receive result, is
			// checked.
			account.setReceivePassword(PasswordUtils.convertPassword("wrong".toCharArray()));
			assertEquals("Login refused: check the user and password", connectionTest(h, account).get(0));

			// over IMAPS the server's certificate is unknown until it is trusted in the configuration
			account.setReceivePassword(PasswordUtils.convertPassword("viewerpw".toCharArray()));
			// The receive side of the first server is moved to the IMAPS port of the test mail
			// server and saved, so the next test connects over TLS.
			DicomMailServer server = h.admin.getServers().get(0);
			server.setReceivePort(h.mail.getImaps().getPort());
			DicomMailServerProtocols.useImapsReceive(server);
			h.admin.saveServer(server);
			assertEquals("No secure connection to the server", connectionTest(h, account).get(0));
			// The refused connection leaves the server's certificate in the key store as not
			// trusted; setting it trusted and saving it is what lets the next test connect.
			List<MailSSLCertificateData> serverCertificates = h.feature.getDVMailConfiguration().getKeyStore().loadCertificates();
			assertEquals(1, serverCertificates.size());
			assertFalse(serverCertificates.get(0).isTrusted());
			serverCertificates.get(0).setTrusted(true);
			h.admin.saveCertificates(serverCertificates);
			assertEquals("Connection established", connectionTest(h, account).get(0));
		}
	}

	@Test
	void theConfigurationIsExportedAndImportedAgain() throws Exception {
		try (MailFeatureHarness h = MailFeatureHarness.open(dir)) {
			DicomMailAccount account = h.configureAccount(false);
			File export = h.dir.resolve("configuration.sql").toFile();
			// The export must write a non-empty file before accounts and servers are deleted,
			// since the import below has to bring them back from that file alone.
			h.admin.exportConfiguration(export);
			assertTrue(export.length() > 0);

			h.admin.deleteAccounts(List.of(account));
			h.admin.deleteServers(h.admin.getServers());
			assertTrue(h.admin.getAccounts().isEmpty());

			h.admin.importConfiguration(export);
			List<DicomMailAccount> accounts = h.admin.getAccounts();
			assertEquals(1, accounts.size());
			assertEquals(MailFeatureHarness.VIEWER, accounts.get(0).getMailAddress());
			// The import must restore the account's link to the viewer's key as well as the
			// account itself.
			List<DicomMailAccountCertficateAssignment> keys = h.admin.getAccountCertificateAssignments(accounts.get(0).getJiveAccountID());
			assertEquals(1, keys.size());
			assertEquals(h.viewerKey.getId(), keys.get(0).getCertificateID());
			assertEquals(1, h.admin.getServers().size());
			// The imported server must keep the POP3 port of the test mail server.
			assertEquals(h.mail.getPop3().getPort(), h.admin.getServers().get(0).getReceivePort());
			// the imported account works: the connection test logs in
			assertEquals(List.of("Connection established", "Connection established"), connectionTest(h, accounts.get(0)));
		}
	}

	/**
	 * Runs the connection test of the account's servers as the account dialog does and reads the receive and send
	 * results from its dialog.
	 */
	private static List<String> connectionTest(MailFeatureHarness h, DicomMailAccount account) throws Exception {
		// Each run makes its own parent frame and disposes of it at the end.
		JFrame parent = new JFrame();
		MailServerConnectionTester tester = new MailServerConnectionTester(h.admin, h.feature.getModelViewAccess(), h.logger, parent);
		tester.assignServers(account, h.admin.getServers());
		// The dialog is opened on the event dispatch thread while this thread looks for the dialog
		// among the open windows.
		SwingUtilities.invokeLater(tester::showConnectionTests);
		TestConnectionDialog[] dialog = new TestConnectionDialog[1];
		// Polls the open windows until a TestConnectionDialog is showing, with 10000 as the limit.
		MailFeatureHarness.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof TestConnectionDialog && window.isShowing()) {
					dialog[0] = (TestConnectionDialog) window;
				}
			}
			return dialog[0] != null;
		}, 10000);
		JTable table = ViewerHarness.find(dialog[0], JTable.class);
		// The placeholder status text is looked up from the same text source the dialog uses, so a
		// row showing it counts as still running.
		String testing = h.feature.getModelViewAccess().getText("ACCOUNT.COLUMN.STATUS.TESTING");
		List<String> results = new ArrayList<>();
		// Each poll rebuilds the list from scratch and gives up at once on a row whose status is
		// empty or still testing. It only ends once there are exactly two rows, receive and send,
		// each with a final status from column 2.
		MailFeatureHarness.waitFor(() -> {
			results.clear();
			for (int row = 0; row < table.getRowCount(); row++) {
				Object status = table.getModel().getValueAt(row, 2);
				if (status == null || status.equals(testing)) {
					return false;
				}
				results.add(status.toString());
			}
			return table.getRowCount() == 2;
		}, 20000);
		// The dialog and its parent are disposed on the event thread, and invokeAndWait waits for
		// that before the results are returned.
		SwingUtilities.invokeAndWait(() -> {
			dialog[0].dispose();
			parent.dispose();
		});
		return results;
	}
}
