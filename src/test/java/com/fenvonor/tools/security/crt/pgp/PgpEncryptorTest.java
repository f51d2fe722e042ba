package com.fenvonor.tools.security.crt.pgp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.bouncycastle.openpgp.PGPCompressedData;
import org.bouncycastle.openpgp.PGPEncryptedDataList;
import org.bouncycastle.openpgp.PGPException;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPOnePassSignature;
import org.bouncycastle.openpgp.PGPOnePassSignatureList;
import org.bouncycastle.openpgp.PGPPublicKey;
import org.bouncycastle.openpgp.PGPPublicKeyEncryptedData;
import org.bouncycastle.openpgp.PGPPublicKeyRing;
import org.bouncycastle.openpgp.PGPSecretKeyRing;
import org.bouncycastle.openpgp.PGPSignatureList;
import org.bouncycastle.openpgp.PGPUtil;
import org.bouncycastle.openpgp.jcajce.JcaPGPObjectFactory;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyDataDecryptorFactoryBuilder;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PgpEncryptorTest {

	private static PGPPublicKeyRing publicRing;
	private static PGPSecretKeyRing secretRing;

	@BeforeAll
	static void generate() throws Exception {
		PGPKeyRingGenerator generator = PgpKeyRings.createKeyRingGenerator(null, "Max", "max@example.org", null,
				1024, "pw".toCharArray(), 0);
		publicRing = generator.generatePublicKeyRing();
		secretRing = generator.generateSecretKeyRing();
	}

	@Test
	void signedMessageDecryptsAndVerifies() throws Exception {
		byte[] text = "DICOM mail body".getBytes(StandardCharsets.UTF_8);
		PGPPublicKey encryptionKey = PgpKeyRings.findEncryptionKey(publicRing);
		ByteArrayOutputStream out = new ByteArrayOutputStream();

		PgpEncryptor.encrypt(new ByteArrayInputStream(text), out, null, Collections.singletonList(encryptionKey),
				PgpKeyRings.findSigningKey(secretRing), "pw".toCharArray(), true);

		assertTrue(out.toString("US-ASCII").startsWith("-----BEGIN PGP MESSAGE-----"));

		JcaPGPObjectFactory factory = new JcaPGPObjectFactory(PGPUtil.getDecoderStream(new ByteArrayInputStream(out.toByteArray())));
		PGPEncryptedDataList list = (PGPEncryptedDataList) factory.nextObject();
		PGPPublicKeyEncryptedData data = (PGPPublicKeyEncryptedData) list.get(0);
		JcaPGPObjectFactory plain = new JcaPGPObjectFactory(data.getDataStream(new JcePublicKeyDataDecryptorFactoryBuilder()
				.setProvider("BC").build(PgpKeyRings.extractPrivateKey(secretRing.getSecretKey(data.getKeyID()), "pw".toCharArray()))));
		JcaPGPObjectFactory inner = new JcaPGPObjectFactory(((PGPCompressedData) plain.nextObject()).getDataStream());
		PGPOnePassSignature ops = ((PGPOnePassSignatureList) inner.nextObject()).get(0);
		ops.init(new JcaPGPContentVerifierBuilderProvider().setProvider("BC"), publicRing.getPublicKey(ops.getKeyID()));
		byte[] read = ((PGPLiteralData) inner.nextObject()).getInputStream().readAllBytes();
		ops.update(read);

		assertArrayEquals(text, read);
		assertTrue(ops.verify(((PGPSignatureList) inner.nextObject()).get(0)));
		assertTrue(data.verify());
	}

	@Test
	void wrongPassPhraseFails() {
		assertThrows(PGPException.class, () -> PgpEncryptor.encrypt(new ByteArrayInputStream(new byte[1]), new ByteArrayOutputStream(),
				null, Collections.singletonList(PgpKeyRings.findEncryptionKey(publicRing)),
				PgpKeyRings.findSigningKey(secretRing), "nope".toCharArray(), false));
	}
}
