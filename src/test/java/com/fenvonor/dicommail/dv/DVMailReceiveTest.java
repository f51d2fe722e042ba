/*
 * Two end-to-end tests drive the viewer's mail feature through MailFeatureHarness, which runs the
 * loopback mail server and plays the clinic. The first fetches a study over POP3 and then clicks
 * the study panel's Show, Export and Delete buttons on the Swing thread. It checks the viewer's
 * image model, a sampled viewport, the exported files byte for byte, and that the stored file is
 * gone. The second fetches over IMAP and sends a mail whose signature does not match its content,
 * expecting a "deleted" disposition. It then sends the partial mails of a split mail with one held
 * back, and expects nothing to be listed until that part arrives.
 */
package com.fenvonor.dicommail.dv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicommail.dv.ui.panels.StudyListPanel;
import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.tools.swing.actions.BaseAction;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.create.DispositionParser;
import com.fenvonor.mail.io.MailSender;
import com.fenvonor.mail.io.split.MessageSplitter;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.MessageContent;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.mail.Session;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's side of a DICOM e-mail: the fetched mail's study is listed in the mail panel, shown in the viewer,
 * exported and deleted with the panel's buttons; a mail with a bad signature and a set of partial mails with a part
 * missing are handled as the code handles them.
 */
class DVMailReceiveTest {

	@TempDir
	Path dir;

	@Test
	void aReceivedStudyIsListedShownInTheViewerExportedAndDeleted() throws Exception {
		try (MailFeatureHarness h = MailFeatureHarness.open(dir)) {
			h.configureAccount(false);
			File mail = DVMailStudyTransferTest.studyMail(h, dir);
			h.send(mail, 0);
			// The harness waits for one mail in the clinic's inbox before the panel is built.
			h.awaitClinicInbox(1);

			// the mail panel, as the viewer's mail tab shows it
			JFrame frame = new JFrame("mail");
			// The panel is added and shown on the event dispatch thread, and invokeAndWait returns
			// only once the frame is visible.
			SwingUtilities.invokeAndWait(() -> {
				frame.add(h.feature.getMailDataPanel());
				frame.setSize(1000, 700);
				frame.setVisible(true);
			});
			StudyListPanel studies = ViewerHarness.find(h.feature.getMailDataPanel(), StudyListPanel.class);
			JTable table = ViewerHarness.find(studies, JTable.class);
			// The table fills from the feature's study list on its own thread, so its row count is
			// polled for up to 10 s.
			MailFeatureHarness.waitFor(() -> table.getRowCount() == 1, 10000);
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
			// Column 0 holds the patient name of studyMail's slices and column 8 the sender's
			// address.
			assertEquals("Doe Jane", table.getValueAt(0, 0));
			assertEquals(MailFeatureHarness.CLINIC, table.getValueAt(0, 8));

			ViewerHarness viewer = ViewerHarness.get();
			// Show hands the study's files to JiveXViewer.showFiles, which the harness forwards to
			// the ViewerHarness bean. Six images are studyMail's six slices.
			SwingUtilities.invokeAndWait(() -> button(studies, "STUDY.BUTTON.SHOW").doClick());
			MailFeatureHarness.waitFor(() -> viewer.bean.getDicomDataModel().getNumberOfImages() == 6, 20000);
			// The empty task runs after every event already queued on the Swing thread, so pending
			// updates are applied before the series count is read and the viewport is painted.
			SwingUtilities.invokeAndWait(() -> { });
			assertEquals(1, viewer.bean.getDicomDataModel().getNumberOfSeries());
			assertCheckerboardShown(viewer.paintViewport());

			File export = Files.createDirectories(dir.resolve("export")).toFile();
			// This uses invokeLater, because Export opens a modal file chooser: invokeAndWait
			// would not return while the dialog is open, and the test must drive that dialog.
			SwingUtilities.invokeLater(() -> button(studies, "STUDY.BUTTON.EXPORT").doClick());
			JFileChooser chooser = awaitFileChooser();
			SwingUtilities.invokeAndWait(() -> {
				chooser.setSelectedFile(export);
				chooser.approveSelection();
			});
			MailFeatureHarness.waitFor(() -> dicomFiles(export.toPath()).size() == 6, 10000);
			// The originals are the .dcm files that studyMail wrote under dir/clinic. Each
			// exported file is matched by name, so export must keep both names and bytes, and
			// get() fails on a name that has no original.
			List<File> sent = dicomFiles(dir.resolve("clinic"));
			for (File exported : dicomFiles(export.toPath())) {
				File original = sent.stream().filter(f -> f.getName().equals(exported.getName())).findFirst().get();
				assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(exported.toPath()));
			}

			// The first stored file of the study's first series is taken before deleting, so its
			// removal from disk can be checked afterwards.
			DVStudyData study = h.feature.mailUi.getStudies().get(0);
			File stored = h.feature.getContentStore().getSeriesFiles(study, h.feature.mailUi.getSeries(study).get(0)).get(0);
			SwingUtilities.invokeAndWait(() -> button(studies, "STUDY.BUTTON.DELETE").doClick());
			MailFeatureHarness.waitFor(() -> table.getRowCount() == 0, 10000);
			assertTrue(h.feature.mailUi.getStudies().isEmpty());
			assertTrue(!stored.exists());
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}

	@Test
	void aBadSignatureIsRefusedAndASetMissingAPartWaitsForIt() throws Exception {
		try (MailFeatureHarness h = MailFeatureHarness.open(dir)) {
			h.configureAccount(true);

			// the signature of the clinic's key is made over other bytes than the ones sent
			File good = DVMailStudyTransferTest.studyMail(h, dir);
			File bad = badlySigned(h, good);
			String badId = h.send(bad, 0);
			// The refusal is the clinic's first inbox mail. Its title is the refused message's id,
			// and its summary ends in "deleted", not "displayed".
			MessageContent refusal = DispositionParser.parseDisposition(HeaderUtils.parseHeaders(h.awaitClinicInbox(1).get(0)));
			assertEquals(badId, refusal.getTitle());
			assertEquals("automatic-action/MDN-sent-automatically; deleted", refusal.getSummary());
			assertTrue(h.feature.mailUi.getStudies().isEmpty());

			// the set of partial mails waits in the message store until its missing part comes
			MessageSplitter splitter = new MessageSplitter(dir.resolve("split").toString());
			// A 2200-byte limit yields several partial mails. The loop sends every part except
			// index 1, which leaves the set incomplete.
			splitter.setMaxSize(2200);
			List<MimeMessage> parts;
			try (InputStream in = new FileInputStream(good)) {
				parts = splitter.splitMessage(good, new MimeMessage(Session.getInstance(new Properties()), in));
			}
			for (int i = 0; i < parts.size(); i++) {
				if (i != 1) {
					MailSender.send(h.clinicSmtp(), parts.get(i));
				}
			}
			long account = h.settings().getAllDicomMailAccounts().get(0).getJiveAccountID();
			// The store holds one id per partial mail, so a count of parts.size() - 1 shows that
			// every sent part has arrived.
			MailFeatureHarness.waitFor(() -> h.feature.getMessageStore().getMessageIds(account).length == parts.size() - 1, 20000);
			// With the account fetching every second, the sleep gives the feature several more
			// runs, so the asserts check that the set stays held.
			Thread.sleep(3000);
			assertEquals(parts.size() - 1, h.feature.getMessageStore().getMessageIds(account).length);
			assertTrue(h.feature.mailUi.getStudies().isEmpty());
			// Only the refusal is in the inbox; the incomplete set has no receipt yet.
			assertEquals(1, h.clinicInbox().size());

			// The held-back part completes the set, and the inbox's second mail is its receipt.
			MailSender.send(h.clinicSmtp(), parts.get(1));
			MessageContent receipt = DispositionParser.parseDisposition(HeaderUtils.parseHeaders(h.awaitClinicInbox(2).get(1)));
			assertEquals("automatic-action/MDN-sent-automatically; displayed", receipt.getSummary());
			assertEquals(1, h.feature.mailUi.getStudies().size());
		}
	}

	/**
	 * The clinic's mail with its encrypted part made anew: the content and a signature of the clinic's key over other
	 * bytes, encrypted for the viewer.
	 */
	private File badlySigned(MailFeatureHarness h, File good) throws Exception {
		MimeMessage message;
		try (InputStream in = new FileInputStream(good)) {
			message = new MimeMessage(Session.getInstance(new Properties()), in);
		}
		// Part 1 of the top-level multipart, which carries the encrypted data, is replaced below;
		// part 0 is kept.
		MimeMultipart encrypted = (MimeMultipart) message.getContent();
		// The first .plain file beside the good mail supplies the content that is signed and sent.
		File plain = Files.list(good.getParentFile().toPath()).map(Path::toFile).filter(f -> f.getName().endsWith(".plain"))
				.findFirst().get();
		byte[] content = Files.readAllBytes(plain.toPath());

		PGPSecretKey key = h.clinicKeys.getPgpManager().getSigningKey(h.clinicKey);
		ByteArrayOutputStream armored = new ByteArrayOutputStream();
		try (ArmoredOutputStream armor = new ArmoredOutputStream(armored)) {
			// The AES-256 session key is encrypted to the viewer's key, with an integrity packet,
			// so the mail decrypts properly and only the signature check fails.
			PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(
					PGPEncryptedData.AES_256).setWithIntegrityPacket(true).setSecureRandom(new SecureRandom()).setProvider("BC"));
			generator.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(
					h.clinicKeys.getPgpManager().getEncryptionKey(h.viewerKey)).setProvider("BC"));
			// A 65536-byte buffer (1 << 16) makes the generator write partial-length packets.
			try (OutputStream out = generator.open(armor, new byte[1 << 16])) {
				PGPSignatureGenerator signature = new PGPSignatureGenerator(new JcaPGPContentSignerBuilder(
						key.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"));
				signature.init(PGPSignature.BINARY_DOCUMENT, key.extractPrivateKey(PgpKeyRings.createDecryptor(MailFeatureHarness.PASSWORD)));
				// The stream follows OpenPGP's one-pass order: a one-pass signature header, then
				// the literal data, then the signature packet.
				signature.generateOnePassVersion(false).encode(out);
				PGPLiteralDataGenerator literal = new PGPLiteralDataGenerator();
				try (OutputStream data = literal.open(out, PGPLiteralData.BINARY, plain.getName(), content.length, new Date())) {
					data.write(content);
				}
				// The hash covers the content plus one extra zero byte, while the literal data
				// holds only the content, so the signature cannot verify.
				signature.update(content);
				signature.update((byte) 0);
				signature.generate().encode(out);
			}
		}
		InternetHeaders headers = new InternetHeaders();
		headers.setHeader("Content-Type", "application/octet-stream");
		// Removing part 1 and appending puts the new part last, which is the same place in a
		// two-part multipart.
		encrypted.removeBodyPart(1);
		encrypted.addBodyPart(new MimeBodyPart(headers, armored.toByteArray()));
		message.setContent(encrypted);
		message.saveChanges();
		File file = dir.resolve("bad.eml").toFile();
		try (OutputStream out = new FileOutputStream(file)) {
			message.writeTo(out);
		}
		return file;
	}

	/**
	 * This searches the component tree depth first for a button whose Action carries the command
	 * as ACTION_COMMAND_KEY. It returns null if none matches, and a null result makes the caller's
	 * doClick throw. Buttons are tested before the Container branch, so the search never descends
	 * into them.
	 */
	private static JButton button(Container panel, String command) {
		for (Component c : panel.getComponents()) {
			if (c instanceof JButton) {
				Action action = ((JButton) c).getAction();
				if (action != null && command.equals(action.getValue(BaseAction.ACTION_COMMAND_KEY))) {
					return (JButton) c;
				}
			} else if (c instanceof Container) {
				JButton found = button((Container) c, command);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static JFileChooser awaitFileChooser() throws Exception {
		// The one-element array lets the lambda keep a result, and the null check keeps the first
		// chooser found.
		JFileChooser[] found = new JFileChooser[1];
		MailFeatureHarness.waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && found[0] == null) {
					found[0] = ViewerHarness.find(window, JFileChooser.class);
				}
			}
			return found[0] != null;
		}, 10000);
		return found[0];
	}

	private static List<File> dicomFiles(Path root) {
		// An exception, such as a root that does not exist yet, yields an empty list, so the
		// callers' waitFor keeps polling.
		try (Stream<Path> files = Files.walk(root)) {
			return files.map(Path::toFile).filter(f -> f.getName().endsWith(".dcm")).collect(Collectors.toList());
		} catch (Exception e) {
			return new ArrayList<>();
		}
	}

	/** Dark and bright blocks of the checkerboard are both painted into the viewport. */
	private static void assertCheckerboardShown(BufferedImage shown) {
		int dark = 0, bright = 0;
		for (int y = 0; y < shown.getHeight(); y += 4) {
			for (int x = 0; x < shown.getWidth(); x += 4) {
				// The low byte is the blue channel, used as grey. For example, a 400x400 viewport
				// gives 100 × 100 = 10000 samples.
				int grey = shown.getRGB(x, y) & 0xff;
				// Values from 31 to 109 count as dark and above 180 as bright; 30 or below and 110
				// to 180 are skipped.
				if (grey > 30 && grey < 110) {
					dark++;
				} else if (grey > 180) {
					bright++;
				}
			}
		}
		assertTrue(dark > 100 && bright > 100, "dark " + dark + ", bright " + bright);
	}
}
