/*
 * Exercises PgpCertificateManager on freshly generated keys. The tests cover listing and
 * self-certification, password checks and changes, persistence to key ring files, export and
 * import of public keys and key pairs, lookup by a short id in either letter case, and importing a
 * ring that adds a subkey. Only the first test gives file paths and reopens them with a second
 * manager; the others build managers without paths.
 */
package com.fenvonor.tools.security.crt.pgp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateSignaturePGP;
import com.fenvonor.tools.security.crt.data.SignatureValidationResult;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Date;
import java.util.List;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyDecryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PgpCertificateManagerTest {

	@TempDir
	Path dir;

	@Test
	void generatedKeyIsListedSelfSignedAndPersisted() throws Exception {
		// The keys subfolder does not exist yet; the rings still end up there, as the second
		// manager shows by reading them.
		String pub = dir.resolve("keys/pubring.gpg").toString();
		String sec = dir.resolve("keys/secring.gpg").toString();
		PgpCertificateManager manager = new PgpCertificateManager(pub, sec);

		// No explicit save follows generation, so generating alone must leave the key in the ring
		// files for the second manager to read.
		CertificateDataPGP key = manager.generateKeyPair("Jane", "jane@example.org", "ward 3", 1024, "pw".toCharArray(), 0);

		assertTrue(key.isPrivateKeyAvailable());
		List<CertificateDataPGP> listed = manager.getCertificates();
		assertEquals(1, listed.size());
		// Looks for a positive certification issued by the key itself and requires it to validate.
		boolean selfCertified = false;
		for (CertificateSignaturePGP signature : listed.get(0).getSignatures()) {
			if (CertificateSignaturePGP.POSITIVE_CERTIFICATION.equals(signature.getSignatureType())
					&& key.getId().equals(signature.getIssuerKeyID())) {
				// This is an assignment, not an OR, so if several signatures match, the last one
				// decides.
				selfCertified = signature.getValidationResult() == SignatureValidationResult.VALID;
			}
		}
		assertTrue(selfCertified);

		assertTrue(manager.checkPassword(key, "pw".toCharArray()));
		assertFalse(manager.checkPassword(key, "bad".toCharArray()));
		// changePassword takes the old passphrase; after the change, the new one is accepted.
		manager.changePassword(key, "pw".toCharArray(), "new".toCharArray());
		assertTrue(manager.checkPassword(key, "new".toCharArray()));

		// the key files were written: a second manager reads the same key
		PgpCertificateManager reread = new PgpCertificateManager(pub, sec);
		assertEquals(key.getId(), reread.getCertificates().get(0).getId());
		assertTrue(reread.checkPassword(key, "new".toCharArray()));
		// Lookup also works with the id converted by PgpKeyRings.toKeyId.
		assertNotNull(reread.findCertificateByKeyId(PgpKeyRings.toKeyId(key.getId())));
	}

	@Test
	void exportedPublicKeyImportsIntoAnotherManager() throws Exception {
		PgpCertificateManager owner = new PgpCertificateManager();
		CertificateDataPGP key = owner.generateKeyPair("Max", "max@example.org", null, 1024, "pw".toCharArray(), 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only the public key is exported, so the importing manager ends up without a private key.
		owner.exportPublicKey(key, out);

		PgpCertificateManager other = new PgpCertificateManager();
		List<CertificateDataPGP> imported = other.importKeys(out.toByteArray(), true);

		assertEquals(1, imported.size());
		assertEquals(key.getId(), imported.get(0).getId());
		assertFalse(other.getCertificates().get(0).isPrivateKeyAvailable());
		// Both managers hold the same primary key id.
		assertEquals(owner.getPublicKeyRing(key).getPublicKey().getKeyID(), other.getPublicKeyRing(key).getPublicKey().getKeyID());
		// Empty input is refused with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> other.importKeys(new byte[0], true));
	}

	@Test
	void aShortIdIsFoundInEitherLetterCase() throws Exception {
		PgpCertificateManager manager = new PgpCertificateManager();
		// Short ids are enabled before the key is made; the lookup uses the last eight characters
		// of the id.
		manager.setShortIdEnabled(true);
		CertificateDataPGP key = manager.generateKeyPair("Ole", "ole@example.org", null, 1024, "pw".toCharArray(), 0);
		String shortId = key.getId().substring(key.getId().length() - 8);
		// Flips the letter case. If the short id has no letters, both forms are equal and only the
		// short lookup itself is tested.
		String otherCase = shortId.equals(shortId.toUpperCase()) ? shortId.toLowerCase() : shortId.toUpperCase();

		CertificateDataPGP found = manager.findCertificateByKeyId(otherCase);

		assertNotNull(found);
		assertEquals(key.getId(), found.getId());
	}

	@Test
	void exportedKeyPairImportsWithItsSecretKey() throws Exception {
		PgpCertificateManager owner = new PgpCertificateManager();
		CertificateDataPGP key = owner.generateKeyPair("Eva", "eva@example.org", null, 1024, "pw".toCharArray(), 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The export carries the secret key, as the private key available after import shows.
		owner.exportKeyPair(key, out);

		PgpCertificateManager other = new PgpCertificateManager();
		other.importKeys(out.toByteArray(), true);

		assertEquals(1, other.getCertificates().size());
		assertTrue(other.getCertificates().get(0).isPrivateKeyAvailable());
		// The imported secret key still opens with the original passphrase.
		assertTrue(other.checkPassword(key, "pw".toCharArray()));
	}

	@Test
	void keyPairWithANewSubkeyImportsOverTheStoredOne() throws Exception {
		PgpCertificateManager owner = new PgpCertificateManager();
		CertificateDataPGP key = owner.generateKeyPair("Ida", "ida@example.org", null, 1024, "pw".toCharArray(), 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		owner.exportKeyPair(key, out);
		PgpCertificateManager other = new PgpCertificateManager();
		other.importKeys(out.toByteArray(), true);

		// the same primary key, now with one more subkey
		PGPSecretKeyRing stored = owner.getSecretKeyRing(owner.getPublicKeyRing(key).getPublicKey().getKeyID());
		PGPKeyPair master = new PGPKeyPair(stored.getPublicKey(), stored.getSecretKey().extractPrivateKey(
				new JcePBESecretKeyDecryptorBuilder().setProvider("BC").build("pw".toCharArray())));
		KeyPairGenerator rsa = KeyPairGenerator.getInstance("RSA");
		rsa.initialize(1024);
		// A new 1024-bit RSA subkey, timestamped now.
		PGPKeyPair subKey = new JcaPGPKeyPair(PGPPublicKey.RSA_GENERAL, rsa.generateKeyPair(), new Date());
		// Builds a secret ring for the same primary key and user id, with SHA-1 checksums and
		// signatures, and the secret keys protected by CAST5 under the same passphrase.
		PGPKeyRingGenerator generator = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, master, "Ida <ida@example.org>",
				new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1), null, null,
				new JcaPGPContentSignerBuilder(master.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA1),
				new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.CAST5).setProvider("BC").build("pw".toCharArray()));
		generator.addSubKey(subKey);

		// This second import is for a primary key that other already holds from the first import.
		other.importKeys(generator.generateSecretKeyRing().getEncoded(), true);

		// The new subkey's secret key must be found in other's stored ring, so the second import
		// was not ignored.
		assertNotNull(other.getSecretKeyRing(master.getKeyID()).getSecretKey(subKey.getKeyID()));
	}
}
