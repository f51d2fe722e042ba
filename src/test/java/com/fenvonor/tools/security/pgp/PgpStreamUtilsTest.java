/*
 * Checks PgpStreamUtils against Bouncy Castle's own PGP classes. Key pairs come from the generator
 * threads, and the outputs are taken apart by hand instead of with this library. For encryptBytes,
 * the layers are unwrapped in order: encrypted data list, then decryption with the ElGamal private
 * key, then compressed data, then literal data. For signRawStream, the output is read as a
 * signature list and verified over the original bytes.
 */
package com.fenvonor.tools.security.pgp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Collections;

import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPKeyPair;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPSecretKey;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PgpStreamUtilsTest {

	@BeforeAll
	static void provider() {
		if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	/**
	 * Starts the generator thread, waits for it, asserts that no error was recorded and returns
	 * the key pair. Any Thread that is not a DsaKeyGenerator is cast to ElGamalKeyGenerator, so
	 * only those two types may be passed in.
	 */
	private static PGPKeyPair generate(Thread generator) throws Exception {
		generator.start();
		generator.join();
		if (generator instanceof DsaKeyGenerator) {
			assertNull(((DsaKeyGenerator) generator).error);
			return ((DsaKeyGenerator) generator).keyPair;
		}
		assertNull(((ElGamalKeyGenerator) generator).error);
		return ((ElGamalKeyGenerator) generator).keyPair;
	}

	@Test
	void encryptedBytesDecryptWithRecipientKey() throws Exception {
		PGPKeyPair elGamal = generate(new ElGamalKeyGenerator(1024, new SecureRandom()));
		byte[] plain = "DICOM mail".getBytes(StandardCharsets.UTF_8);

		byte[] encrypted = PgpStreamUtils.encryptBytes(plain, Collections.singletonList(elGamal.getPublicKey()),
				SymmetricKeyAlgorithmTags.AES_128, true);

		// getDecoderStream accepts both armored and binary input, so this check works whichever
		// form encryptBytes writes.
		InputStream in = PGPUtil.getDecoderStream(new ByteArrayInputStream(encrypted));
		PGPEncryptedDataList list = (PGPEncryptedDataList) new JcaPGPObjectFactory(in).nextObject();
		// The message was encrypted for a single recipient, so that recipient's encrypted session
		// key is at index 0.
		PGPPublicKeyEncryptedData data = (PGPPublicKeyEncryptedData) list.get(0);
		InputStream clear = data.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder()
				.setProvider(BouncyCastleProvider.PROVIDER_NAME).build(elGamal.getPrivateKey()));
		// The decrypted content must be a compressed packet that wraps the literal packet; a
		// message without compression would fail this cast.
		PGPCompressedData compressed = (PGPCompressedData) new JcaPGPObjectFactory(clear).nextObject();
		PGPLiteralData literal = (PGPLiteralData) new JcaPGPObjectFactory(compressed.getDataStream()).nextObject();
		assertArrayEquals(plain, literal.getInputStream().readAllBytes());
	}

	@Test
	void rawSignatureVerifiesWithSignerKey() throws Exception {
		PGPKeyPair dsa = generate(new DsaKeyGenerator(1024, new SecureRandom()));
		char[] password = "secret".toCharArray();
		// Wraps the DSA pair in a secret key with one user ID, SHA-256 signatures and AES-128
		// protection under "secret"; signRawStream must unlock it with the same password.
		PGPSecretKey secretKey = new PGPSecretKey(PGPSignature.DEFAULT_CERTIFICATION, dsa, "Tester <t@example.org>",
				new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1), null, null,
				new JcaPGPContentSignerBuilder(dsa.getPublicKey().getAlgorithm(), HashAlgorithmTags.SHA256),
				new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_128).build(password));
		byte[] data = "report".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		PgpStreamUtils.signRawStream(new ByteArrayInputStream(data), out, secretKey, password, false);

		// Reading the bytes directly, without an armor decoder, requires the output to be binary
		// and to start with a signature packet.
		PGPSignatureList signatures = (PGPSignatureList) new JcaPGPObjectFactory(out.toByteArray()).nextObject();
		PGPSignature signature = signatures.get(0);
		signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(BouncyCastleProvider.PROVIDER_NAME),
				secretKey.getPublicKey());
		// The signature is verified over the original input alone, so it has to cover just the
		// data, with no literal packet around it.
		signature.update(data);
		assertTrue(signature.verify());
	}
}
