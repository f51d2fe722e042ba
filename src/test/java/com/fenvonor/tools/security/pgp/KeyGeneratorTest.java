/*
 * Runs DsaKeyGenerator and ElGamalKeyGenerator as threads, waits for each to finish, and then
 * reads their public error and keyPair fields. It checks that each generator produces a PGP key
 * pair with the expected algorithm tag and reports no error.
 */
package com.fenvonor.tools.security.pgp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class KeyGeneratorTest {

	@BeforeAll
	static void provider() {
		// The Bouncy Castle provider is added only when it is not yet registered in this JVM.
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	@Test
	void dsaGeneratorMakesPgpSigningKeyPair() throws Exception {
		DsaKeyGenerator generator = new DsaKeyGenerator(1024, new SecureRandom());
		// join() must come before the fields are read: it waits until the generator has finished
		// and makes its writes to error and keyPair visible to this thread.
		generator.start();
		generator.join();
		assertNull(generator.error);
		assertNotNull(generator.keyPair);
		// The key pair has to be tagged as DSA for PGP, not only hold a DSA key.
		assertEquals(PGPPublicKey.DSA, generator.keyPair.getPublicKey().getAlgorithm());
	}

	@Test
	void elGamalGeneratorMakesPgpEncryptionKeyPair() throws Exception {
		ElGamalKeyGenerator generator = new ElGamalKeyGenerator(1024, new SecureRandom());
		generator.start();
		generator.join();
		assertNull(generator.error);
		// ELGAMAL_ENCRYPT is the tag of an encryption-only ElGamal key.
		assertEquals(PGPPublicKey.ELGAMAL_ENCRYPT, generator.keyPair.getPublicKey().getAlgorithm());
		assertNotNull(generator.keyPair.getPrivateKey());
	}
}
