package com.fenvonor.dicommail.dv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.jiveX.general.data.pojo.DVStudyData;
import com.fenvonor.jiveX.viewer.ViewerHarness;
import com.fenvonor.mail.ad.HeaderUtils;
import com.fenvonor.mail.create.AttachmentBuilder;
import com.fenvonor.mail.create.DispositionParser;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.MessageContent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DICOM e-mail transfer of a study to the viewer: the clinic's mail library sends the DICOM files signed,
 * encrypted and split at the set size over SMTP; the viewer's feature fetches the partial mails, joins, decrypts
 * and checks them, stores the study and sends the read receipt back.
 */
class DVMailStudyTransferTest {

	@TempDir
	Path dir;

	/** Six CT slices of one series in one signed and encrypted mail of the clinic, asking for a read receipt. */
	static File studyMail(MailFeatureHarness h, Path dir) throws Exception {
		File work = Files.createDirectories(dir.resolve("clinic")).toFile();
		MailSecurityConfig config = h.clinicMail("CT study");
		List<AttachmentBuilder.Attachment> files = new ArrayList<>();
		for (int i = 1; i <= 6; i++) {
			File slice = ViewerHarness.slice(work, "CT", "1.2.826.0.1.77.1", i, 1);
			files.add(AttachmentBuilder.createAttachment(slice, "<slice" + i + "@clinic>"));
		}
		Properties headers = new Properties();
		headers.setProperty("Disposition-Notification-To", MailFeatureHarness.CLINIC);
		return h.secure(config, AttachmentBuilder.writeAttachmentsFile(work, config, files), headers);
	}

	@Test
	void aStudySentSignedEncryptedAndSplitIsStoredAndItsReadReceiptComesBack() throws Exception {
		try (MailFeatureHarness h = MailFeatureHarness.open(dir)) {
			h.configureAccount(true);
			File mail = studyMail(h, dir);
			String messageId = h.send(mail, 2200);
			jakarta.mail.internet.MimeMessage[] parts = h.mail.getReceivedMessagesForDomain(MailFeatureHarness.VIEWER);
			assertTrue(parts.length > 20, "split into " + parts.length + " partial mails");
			for (jakarta.mail.internet.MimeMessage part : parts) {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				part.writeTo(bytes);
				assertTrue(bytes.size() <= 2200, "a partial mail of " + bytes.size() + " bytes");
			}

			// the read receipt goes out once the mail's content is stored
			List<File> inbox = h.awaitClinicInbox(1);
			MessageContent receipt = DispositionParser.parseDisposition(HeaderUtils.parseHeaders(inbox.get(0)));
			assertEquals(messageId, receipt.getTitle());
			assertEquals("automatic-action/MDN-sent-automatically; displayed", receipt.getSummary());

			List<DVStudyData> studies = h.feature.mailUi.getStudies();
			assertEquals(1, studies.size());
			DVStudyData study = studies.get(0);
			assertEquals("1.2.826.0.1.77", study.getStudyInstanceUID());
			assertEquals("Doe Jane", study.getPatientName());
			assertEquals(1, study.getSeriesCount());
			assertEquals(MailFeatureHarness.CLINIC, study.getAddressesFrom());
			assertEquals(MailFeatureHarness.VIEWER, study.getAddressesTo());
			assertEquals(6, h.feature.getContentStore().getSeriesFiles(study, h.feature.mailUi.getSeries(study).get(0)).size());
		}
	}
}
