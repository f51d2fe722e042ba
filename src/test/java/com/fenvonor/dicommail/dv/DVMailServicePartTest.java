/*
 * A signed and encrypted multipart from the clinic carries a contact update and a new certified
 * key. The network is set up to take remote updates signed by the clinic's key. The test checks
 * that each part's disposition returns to the clinic with its content id. It also checks that the
 * viewer's participant data and key list now show the update.
 */
package com.fenvonor.dicommail.dv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.dicommail.data.DicomMailParticipantDetails;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetwork;
import com.fenvonor.jiveX.general.data.pojo.DicomMailNetworkCertificateAssignment;
import com.fenvonor.mail.MailServiceImpl;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.message.MessageContent;
import com.fenvonor.mail.servicepart.messages.ContactUpdate;
import com.fenvonor.mail.servicepart.messages.ContentInfo;
import com.fenvonor.mail.servicepart.messages.KeyImport;
import com.fenvonor.mail.servicepart.types.MessageRef;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javax.mail.internet.InternetAddress;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The service parts of the DICOM e-mail: the clinic's signed and encrypted mail with a contact update and a key
 * update changes the viewer's participant data and key rings (the network takes remote updates signed with the
 * clinic's key), and the signed and encrypted disposition of each part comes back to the clinic.
 */
class DVMailServicePartTest {

	@TempDir
	Path dir;

	@Test
	void aContactAndAKeyUpdateChangeTheParticipantDataAndTheirDispositionComesBack() throws Exception {
		try (MailFeatureHarness h = MailFeatureHarness.open(dir)) {
			h.configureAccount(true);
			DicomMailNetwork network = h.admin.getNetworks().get(0);
			// Remote updates are taken only when signed by a key on the network's list. The
			// assignment below puts the clinic's key on that list, as a remote-configuration and
			// CA certificate.
			network.setAcceptRemoteUpdateWithSignatureList(true);
			DicomMailNetworkCertificateAssignment clinicKey = new DicomMailNetworkCertificateAssignment();
			clinicKey.setCertificateFormat(h.clinicKey.getFormat());
			clinicKey.setCertificateID(h.clinicKey.getId());
			clinicKey.setRemoteConfigurationCertificate(true);
			clinicKey.setCaCertificate(true);
			// Saving the network again with the assignment replaces the empty assignment list that
			// configureAccount saved.
			h.admin.saveNetwork(network, List.of(clinicKey));

			ContactUpdate contact = new ContactUpdate();
			contact.setContactId("P-CLINIC");
			contact.setName("Clinic");
			contact.setGivenName("Radiology");
			contact.addContactInformation().setPhone("+49 30 1234");
			// a new key of the clinic's night shift, certified with the clinic's key
			PGPPublicKeyRing night = PgpKeyRings.createKeyRingGenerator(h.logger, "Night", "night@localhost", null, 1024,
					MailFeatureHarness.PASSWORD, 0).generatePublicKeyRing();
			PGPSecretKey ca = h.clinicKeys.getPgpManager().getSigningKey(h.clinicKey);
			PGPSignatureGenerator certifier = new PGPSignatureGenerator(
					new JcaPGPContentSignerBuilder(ca.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"));
			// A positive certification by the clinic's secret key ties the night key's user id to
			// its master key.
			certifier.init(PGPSignature.POSITIVE_CERTIFICATION, ca.extractPrivateKey(PgpKeyRings.createDecryptor(MailFeatureHarness.PASSWORD)));
			PGPPublicKey master = night.getPublicKey();
			String user = master.getUserIDs().next();
			// insertPublicKey swaps the ring's master key for the copy that carries the new
			// certification.
			night = PGPPublicKeyRing.insertPublicKey(night,
					PGPPublicKey.addCertification(master, user, certifier.generateCertification(user, master)));
			ByteArrayOutputStream nightKey = new ByteArrayOutputStream();
			try (ArmoredOutputStream armor = new ArmoredOutputStream(nightKey)) {
				night.encode(armor);
			}
			KeyImport key = new KeyImport();
			// The key travels as ASCII-armored text, so it is decoded as US-ASCII.
			key.setPublicKeyData(nightKey.toString(StandardCharsets.US_ASCII));

			MailSecurityConfig config = h.clinicMail("Updates");
			// Reply-To is the clinic's address, the address where the test then awaits the
			// disposition.
			config.setReplyTo(new InternetAddress(MailFeatureHarness.CLINIC));
			File clinicWork = Files.createDirectories(dir.resolve("clinic")).toFile();
			// Each MessageRef gives its part a content id, and the disposition reports back per
			// id.
			File mail = new MailServiceImpl(h.clinicKeys, clinicWork.getPath()).writeMultipart(config,
					List.of(new MessageRef(contact, "<contact@clinic>"), new MessageRef(key, "<key@clinic>")));
			h.send(mail, 0);

			// the clinic reads the disposition of the two parts with its key
			File disposition = h.awaitClinicInbox(1).get(0);
			// The clinic's own MailServiceImpl decrypts the disposition. The lambda returns the
			// harness password for any certificate asked for, and assertInstanceOf fails if the
			// result is not a MessageContent.
			MessageContent report = assertInstanceOf(MessageContent.class,
					new MailServiceImpl(h.clinicKeys, Files.createDirectories(dir.resolve("clinicread")).toString())
							.readMessage(disposition, certificate -> MailFeatureHarness.PASSWORD));
			List<ContentInfo> parts = report.getBatch();
			// The ids are sorted, so the check does not depend on the order of the parts in the
			// report.
			assertEquals(List.of("<contact@clinic>:displayed", "<key@clinic>:displayed"), parts.stream()
					.map(p -> p.getContentId() + ":" + p.getDispositionField()).sorted().collect(Collectors.toList()));

			DicomMailParticipantDetails participant = h.admin.getParticipants().stream()
					.filter(p -> "P-CLINIC".equals(p.getParticipantID())).findFirst().get();
			assertEquals("Clinic", participant.getName());
			assertEquals("Radiology", participant.getGivenname());
			// The description "Name <address>" is taken from the imported key's user id.
			List<String> keys = h.feature.getDVMailConfiguration().getKeyManager().getCertificateManager().listCertificates()
					.stream().map(CertificateData::getDescription).collect(Collectors.toList());
			assertTrue(keys.contains("Night <night@localhost>"), keys.toString());
		}
	}
}
