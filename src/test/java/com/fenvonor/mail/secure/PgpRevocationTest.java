/*
 * Builds two PGP key rings in memory: a sender, and a recipient whose master key carries a
 * revocation signature made here. Both are loaded into a PgpCertificateManager behind a
 * MailServiceImpl. The recipient's listed certificate is added as encryption key, and
 * writeServicePart is called twice with the same config and lookup. In strict mode it refuses the
 * key with the revocation message; without strict mode it writes a service part file. Only the
 * sender's secret ring is loaded.
 */
package com.fenvonor.mail.secure;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.MailServiceImpl;
import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.mail.servicepart.messages.KeyLookup;
import com.fenvonor.tools.security.crt.CertificateManager;
import com.fenvonor.tools.security.crt.X509CertificateStore;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.pgp.PgpCertificateManager;
import com.fenvonor.tools.security.crt.pgp.PgpKeyRings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import javax.mail.internet.InternetAddress;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * In strict mode a recipient key with a valid revocation signature is refused.
 */
class PgpRevocationTest
{
	private static final char[] PASSWORD = "secret".toCharArray();

	@TempDir
	Path dir;

	@Test
	void strictModeRefusesARevokedRecipientKey() throws Exception
	{
		// Both rings share one password, which later unlocks the recipient master key for the
		// revocation and the sender key for signing.
		PGPKeyRingGenerator sender = PgpKeyRings.createKeyRingGenerator(null, "Site", "site@example.org", null, 1024, PASSWORD, 0);
		PGPKeyRingGenerator recipient = PgpKeyRings.createKeyRingGenerator(null, "Gone", "gone@example.org", null, 1024, PASSWORD, 0);
		// the recipient revokes his master key
		PGPSecretKey master = recipient.generateSecretKeyRing().getSecretKey();
		// The revocation is signed by the master key itself, using SHA-256, the key's own
		// algorithm and the BC provider.
		PGPSignatureGenerator generator = new PGPSignatureGenerator(
				new JcaPGPContentSignerBuilder(master.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256).setProvider("BC"),
				master.getPublicKey());
		generator.init(PGPSignature.KEY_REVOCATION, PgpKeyRings.extractPrivateKey(master, PASSWORD));
		// addCertification returns a new public key with the signature attached. insertPublicKey
		// puts it into the ring in place of the key with the same id.
		PGPPublicKey revoked = PGPPublicKey.addCertification(master.getPublicKey(), generator.generateCertification(master.getPublicKey()));
		PGPPublicKeyRing recipientRing = PGPPublicKeyRing.insertPublicKey(recipient.generatePublicKeyRing(), revoked);

		// Both public rings are written into one stream and read back as one collection, while the
		// recipient's secret ring is left out.
		ByteArrayOutputStream publicKeys = new ByteArrayOutputStream();
		sender.generatePublicKeyRing().encode(publicKeys);
		recipientRing.encode(publicKeys);
		ByteArrayOutputStream secretKeys = new ByteArrayOutputStream();
		sender.generateSecretKeyRing().encode(secretKeys);
		PgpCertificateManager pgp = new PgpCertificateManager(new ByteArrayInputStream(publicKeys.toByteArray()),
				new ByteArrayInputStream(secretKeys.toByteArray()));
		// The X.509 store points at paths in the temporary directory that this test never writes.
		MailServiceImpl service = new MailServiceImpl(new CertificateManager(pgp,
				new X509CertificateStore(dir.resolve("trusted").toString(), dir.resolve("keys.jks").toString(), PASSWORD)),
				dir.resolve("out").toString());

		// the listed certificates carry their resolved signatures
		String goneId = pgp.findCertificateByName("Gone", "gone@example.org").getId();
		// The id found by name selects the matching entry from the full certificate list, and
		// orElseThrow fails the test if there is none.
		CertificateDataPGP gone = pgp.getCertificates().stream().filter(c -> goneId.equals(c.getId())).findFirst().orElseThrow();
		MailSecurityConfig config = new MailSecurityConfig();
		config.setSigningKey(pgp.findCertificateByName("Site", "site@example.org"), PASSWORD);
		config.addCertificate(gone);
		config.setSender(new InternetAddress("site@example.org"));
		config.addTo(new InternetAddress("gone@example.org"));
		KeyLookup lookup = new KeyLookup();
		// The lookup carries one GPG key id and is passed unchanged to both calls.
		lookup.addGpgKeyId("0A1B2C3D");

		config.setStrict(true);
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> service.writeServicePart(config, lookup));
		assertEquals("Encryption key contains a key revocation signature!", e.getMessage());

		// without strict mode only a revoked encryption sub key is refused, and this one is not
		config.setStrict(false);
		// isFile confirms that the returned path is an existing regular file.
		assertTrue(service.writeServicePart(config, lookup).isFile());
	}
}
