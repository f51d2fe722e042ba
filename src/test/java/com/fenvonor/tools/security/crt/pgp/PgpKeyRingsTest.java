/*
 * Exercises the static helpers of PgpKeyRings, plus one call to PgpKeyRingMerger, on a public and
 * secret ring pair that is generated once in a BeforeAll step. The tests cover: building
 * CertificateDataPGP from a ring, finding rings by full id, short id and name, choosing the
 * encryption and signing keys, unlocking the private key, and writing and reading armored rings.
 * Each test reads the shared rings and does not change them.
 */
package com.fenvonor.tools.security.crt.pgp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.tools.security.crt.data.CertificateDataPGP;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collections;

import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PgpKeyRingsTest {

	private static PGPPublicKeyRing publicRing;
	private static PGPSecretKeyRing secretRing;

	@BeforeAll
	static void generate() throws Exception {
		PGPKeyRingGenerator generator = PgpKeyRings.createKeyRingGenerator(null, "Jane Doe", "jane@example.org",
				"test", 1024, "secret".toCharArray(), 30);
		// Both rings come from the same generator, so they share their key IDs, and certificate
		// data built from either ring describes the same master key.
		publicRing = generator.generatePublicKeyRing();
		secretRing = generator.generateSecretKeyRing();
	}

	@Test
	void certificateDataDescribesTheMasterKey() {
		CertificateDataPGP data = PgpKeyRings.toCertificateData(publicRing, false);

		assertEquals("Jane Doe (test) <jane@example.org>", data.getDescription());
		assertEquals("jane@example.org", data.getEmail());
		assertEquals(PgpKeyRings.formatKeyId(publicRing.getPublicKey().getKeyID()), data.getId());
		// The id must equal formatKeyId of the 64-bit master key ID and be 16 characters long.
		assertEquals(16, data.getId().length());
		assertEquals("DSA", data.getAlgorithm());
		assertNotNull(data.getExpireDate());
		// Certificate data built from the secret ring has to report that the private key is
		// available.
		assertTrue(PgpKeyRings.toSecretCertificateData(secretRing).isPrivateKeyAvailable());
	}

	@Test
	void findsRingsByShortAndFullId() throws Exception {
		PGPPublicKeyRingCollection rings = new PGPPublicKeyRingCollection(Collections.singletonList(publicRing));
		String id = PgpKeyRings.toCertificateData(publicRing, false).getId();

		assertSame(publicRing, PgpKeyRings.findPublicKeyRingById(rings, id));
		// The short id is lowercased before the lookup, so matching short ids must ignore case.
		assertSame(publicRing, PgpKeyRings.findPublicKeyRingByShortId(rings, PgpKeyRings.toKeyId(id).toLowerCase()));
		// Picks a short id that is sure to differ from the ring's: "00000000" unless the ring's
		// short id is exactly that, and then "11111111". A null result therefore proves that a
		// wrong id finds nothing.
		assertNull(PgpKeyRings.findPublicKeyRingByShortId(rings, "00000000".equals(PgpKeyRings.toKeyId(id)) ? "11111111" : "00000000"));
		// The lowercase "jane doe" still finds the ring, so matching by name ignores case.
		assertSame(publicRing, PgpKeyRings.findPublicKeyRingByName(rings, "jane doe", null));
	}

	@Test
	void encryptionKeyIsTheElGamalSubKey() {
		// The ring has an ElGamal subkey for encryption, while signing must use the DSA master key
		// of the secret ring.
		assertEquals("ElGamal", PgpKeyRings.getAlgorithmName(PgpKeyRings.findEncryptionKey(publicRing).getAlgorithm()));
		assertTrue(PgpKeyRings.findSigningKey(secretRing).isMasterKey());
	}

	@Test
	void privateKeyOpensOnlyWithThePassPhrase() throws Exception {
		assertNotNull(PgpKeyRings.extractPrivateKey(secretRing.getSecretKey(), "secret".toCharArray()));
		// The wrong pass phrase surfaces as PGPException and not as a null key.
		assertThrows(PGPException.class, () -> PgpKeyRings.extractPrivateKey(secretRing.getSecretKey(), "wrong".toCharArray()));
	}

	@Test
	void armoredPublicRingsReadBack() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PgpKeyRings.writePublicKeyRings(Collections.singletonList(publicRing), out);

		// The armor header proves the output is ASCII armored and not binary.
		assertTrue(out.toString("US-ASCII").startsWith("-----BEGIN PGP PUBLIC KEY BLOCK-----"));
		// Parsing the armored bytes back must give a ring with the same master key ID, and reading
		// the same bytes as a list must give exactly one ring.
		PGPPublicKeyRing read = PgpKeyRings.parsePublicKeyRing(out.toByteArray());
		assertEquals(publicRing.getPublicKey().getKeyID(), read.getPublicKey().getKeyID());
		assertEquals(1, PgpKeyRings.readPublicKeyRings(new ByteArrayInputStream(out.toByteArray())).size());
	}

	@Test
	void mergingARingWithItselfChangesNothing() throws Exception {
		// Merging a ring with itself returns null, which marks that the merge found nothing to
		// add.
		assertNull(PgpKeyRingMerger.mergeKeyRings(publicRing, publicRing));
	}
}
