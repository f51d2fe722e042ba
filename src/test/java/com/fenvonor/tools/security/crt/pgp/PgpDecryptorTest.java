/*
 * Checks that PgpDecryptor turns PGP messages back into plain bytes, using one key pair that
 * PgpCertificateManager generates once for the whole class. Messages are encrypted to that key
 * pair and signed with it by PgpStreamUtils.encryptAndSignStream. The decryptor gets its pass
 * phrase from a callback, so the tests switch between the right phrase "pw" and a wrong one. One
 * message is built packet by packet with Bouncy Castle so that it has no integrity packet, and the
 * decryptor must refuse it.
 */
package com.fenvonor.tools.security.crt.pgp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.Date;

import org.bouncycastle.openpgp.PGPEncryptedData;
import org.bouncycastle.openpgp.PGPEncryptedDataGenerator;
import org.bouncycastle.openpgp.PGPLiteralData;
import org.bouncycastle.openpgp.PGPLiteralDataGenerator;
import org.bouncycastle.openpgp.operator.jcajce.JcePGPDataEncryptorBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcePublicKeyKeyEncryptionMethodGenerator;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fenvonor.tools.security.crt.CertificateManagerException;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.pgp.PgpStreamUtils;

class PgpDecryptorTest
{
	/**
	 * Shared by every test: the tests encrypt to this manager's keys and decrypt with them, so it
	 * must exist before any test runs.
	 */
	private static PgpCertificateManager keys;
	private static CertificateDataPGP certificate;

	@BeforeAll
	static void generate() throws Exception
	{
		keys = new PgpCertificateManager();
		// The pass phrase "pw" given here is the one the signing step in encrypted() and the
		// callbacks in the first and third tests must supply to unlock the secret keys.
		certificate = keys.generateKeyPair("Max", "Max Muster", "max@example.org", 1024, "pw".toCharArray(), 0);
	}

	/**
	 * Encrypts the text to the certificate's encryption key and signs it with the signing key,
	 * unlocked with "pw"; the bytes returned are the input the decryptor reads.
	 */
	private static byte[] encrypted(byte[] text) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PgpStreamUtils.encryptAndSignStream(new ByteArrayInputStream(text), out, "body.txt",
				Collections.singletonList(keys.getEncryptionKey(certificate)), keys.getSigningKey(certificate),
				"pw".toCharArray(), true);
		return out.toByteArray();
	}

	@Test
	void decryptsAMessageForAKeyOfTheStore() throws Exception
	{
		byte[] text = "DICOM mail body".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream plain = new ByteArrayOutputStream();

		// The callback receives the key being unlocked and answers "pw" for any key.
		new PgpDecryptor(keys, key -> "pw".toCharArray()).decrypt(new ByteArrayInputStream(encrypted(text)), plain);

		assertArrayEquals(text, plain.toByteArray());
	}

	@Test
	void aWrongPassPhraseIsReported() throws Exception
	{
		byte[] message = encrypted("secret".getBytes(StandardCharsets.UTF_8));
		// Every key is answered with the wrong phrase, so unlocking the private key has to fail.
		PgpDecryptor decryptor = new PgpDecryptor(keys, key -> "wrong".toCharArray());

		// The failure must reach the caller as CertificateManagerException rather than as a raw
		// Bouncy Castle exception.
		assertThrows(CertificateManagerException.class, () -> decryptor.decrypt(new ByteArrayInputStream(message), new ByteArrayOutputStream()));
	}

	@Test
	void aMessageWithoutIntegrityPacketIsRejected() throws Exception
	{
		byte[] text = "DICOM mail body".getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream literal = new ByteArrayOutputStream();
		// The literal packet is written and closed first, so its declared length, text.length,
		// matches the bytes written.
		try (OutputStream out = new PGPLiteralDataGenerator().open(literal, PGPLiteralData.BINARY, "body.txt", text.length, new Date()))
		{
			out.write(text);
		}
		// AES-256 with setWithIntegrityPacket(false) produces encrypted data that has no
		// modification detection packet, and the only recipient is the certificate's encryption
		// key.
		PGPEncryptedDataGenerator generator = new PGPEncryptedDataGenerator(new JcePGPDataEncryptorBuilder(PGPEncryptedData.AES_256)
				.setWithIntegrityPacket(false).setSecureRandom(new SecureRandom()).setProvider("BC"));
		generator.addMethod(new JcePublicKeyKeyEncryptionMethodGenerator(keys.getEncryptionKey(certificate)).setProvider("BC"));
		ByteArrayOutputStream message = new ByteArrayOutputStream();
		// The length given to open is the size of the finished literal packet, which becomes the
		// whole plaintext; the message carries no compression and no signature.
		try (OutputStream out = generator.open(message, literal.size()))
		{
			literal.writeTo(out);
		}
		PgpDecryptor decryptor = new PgpDecryptor(keys, key -> "pw".toCharArray());

		// The pass phrase is correct here, so the IllegalArgumentException can only come from the
		// missing integrity packet.
		assertThrows(IllegalArgumentException.class, () -> decryptor.decrypt(new ByteArrayInputStream(message.toByteArray()), new ByteArrayOutputStream()));
	}
}
