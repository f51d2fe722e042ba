/*
 * Sends a read receipt through the notifier to a GreenMail SMTP server on a free port and reads
 * the received mail back through the mail library's disposition parser. The notifier takes the
 * mail server, the sending account and the general settings from a configuration manager backed by
 * an in-memory Derby database whose tables are created first. The original message id, the
 * disposition line and the error text each have to survive the round trip through SMTP, a file and
 * the parser.
 */
package com.fenvonor.dicommail.processing;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicommail.configuration.DicomMailConfigurationManager;
import com.fenvonor.dicommail.configuration2.DicomMailConfigurationStore;
import com.fenvonor.dicommail.data.MailMessageData;
import com.fenvonor.dicommail.mail.database.TableStructureLoader;
import com.fenvonor.dicommail.mail.database.derby.DerbyDbAccessorFactory;
import com.fenvonor.jiveX.general.data.pojo.DicomMailAccount;
import com.fenvonor.jiveX.general.data.pojo.DicomMailGeneralSettings;
import com.fenvonor.jiveX.general.data.pojo.DicomMailServer;
import com.fenvonor.jiveX.tools.database.utils.DatabaseUtilRunner;
import com.fenvonor.mail.DispositionMessageException;
import com.fenvonor.mail.create.DispositionParser;
import com.fenvonor.mail.message.MessageContent;
import com.fenvonor.mail.message.SecureFileMessage;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.icegreen.greenmail.util.ServerSetupTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;

import javax.mail.internet.InternetAddress;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The read receipt of a received DICOM e-mail: the notifier sends it over SMTP from the account's
 * server, and the mail library's parser reads the original message id, the disposition and the error
 * back from it.
 */
class DispositionNotifierTest {

	/**
	 * JUnit gives each test a new empty folder here and deletes it afterwards; the received
	 * message's file path and the captured receipt both live in it.
	 */
	@TempDir
	Path dir;

	@Test
	void aReceiptWithTheErrorGoesBackToTheSenderAndIsReadBack() throws Exception {
		// A dynamic port keeps the test from colliding with a real SMTP server or another run; the
		// stop in the finally block frees it even when an assertion fails.
		GreenMail mail = new GreenMail(ServerSetup.dynamicPort(new ServerSetup[] { ServerSetupTest.SMTP }));
		mail.start();
		try {
			// The in-memory database exists only inside this JVM, and create=true makes it on
			// first connection, so the table update below starts from an empty database.
			final String url = "jdbc:derby:memory:receipt;create=true";
			final Properties properties = new Properties();
			properties.put("user", "jivex");
			properties.put("password", "jivex");
			DatabaseUtilRunner.updateTables(url,
					TableStructureLoader.loadStructure("com/fenvonor/dicommail/aa/Tables_jivex_dicommail.xml"), properties);
			final DicomMailConfigurationManager settings = new DicomMailConfigurationManager(new DicomMailConfigurationStore(
					new DerbyDbAccessorFactory(LoggerFactory.getInstance("DispositionNotifierTest"), url, properties, true)));
			final DicomMailServer server = new DicomMailServer();
			server.setServerName("loopback");
			// The server's outgoing host and port point at the local GreenMail instance, so the
			// receipt is delivered there and can be inspected.
			server.setSendHost("127.0.0.1");
			server.setSendPort(mail.getSmtp().getPort());
			server.setSendProtocol("smtp");
			settings.updateDicomMailServer(server);
			final DicomMailAccount account = new DicomMailAccount();
			account.setDisplayName("Radiology");
			account.setMailAddress("radiology@localhost");
			settings.updateDicomMailAccount(account, Collections.emptyList(), Collections.emptyList());
			final DicomMailGeneralSettings general = new DicomMailGeneralSettings();
			general.setUaHostName("viewer.localhost");
			settings.updateDicomMailGeneralSettings(general);

			final MailMessageData received = new MailMessageData(dir.resolve("study.eml").toFile());
			received.setMessageId("<study-1@clinic>");
			received.setPrimaryAddress(new InternetAddress("clinic@localhost"));
			received.setStartMillis(server.getJiveMailServerID());
			received.setEndMillis(account.getJiveAccountID());
			// sendDisposition returns true when the receipt was sent, and the received message is
			// then marked as acknowledged.
			assertTrue(new DispositionNotifier(settings, null, null, dir, LoggerFactory.getInstance("DispositionNotifierTest"))
					.sendDisposition(received, DispositionMessageException.createError("rejected", "part 2 missing", null)));
			assertTrue(received.isAcknowledged());

			// GreenMail hands back jakarta messages while the rest of the test uses javax ones, so
			// the receipt is passed on only as raw bytes, never as an object.
			final jakarta.mail.internet.MimeMessage[] sent = mail.getReceivedMessages();
			assertEquals(1, sent.length);
			assertEquals("clinic@localhost", sent[0].getAllRecipients()[0].toString());
			// The parser reads from a file, so the captured mail is first written out as a raw
			// .eml file.
			final File file = dir.resolve("receipt.eml").toFile();
			try (OutputStream out = new FileOutputStream(file)) {
				sent[0].writeTo(out);
			}
			final MessageContent receipt = DispositionParser.parseDisposition(new SecureFileMessage(file));
			assertEquals("<study-1@clinic>", receipt.getTitle());
			// The summary is the disposition field in its action-mode/sending-mode; type/modifier
			// form: sent automatically, with the message deleted because of an error.
			assertEquals("automatic-action/MDN-sent-automatically; deleted/error", receipt.getSummary());
			// The second argument given to createError comes back as the only entry of getCopies.
			assertArrayEquals(new String[] { "part 2 missing" }, receipt.getCopies());
		} finally {
			mail.stop();
		}
	}
}
