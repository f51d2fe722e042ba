/*
 * Builds a self-signed RSA certificate with Bouncy Castle and stores it, with its private key, in
 * a keystore file. X509CertificateStore then opens that file together with the temp folder. The
 * test walks through listing, private key access, PEM export, storing as trusted and deleting.
 * Stored certificates appear as .pem files in the temp folder, which is how the test sees them
 * come and go.
 */
package com.fenvonor.tools.security.crt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenvonor.tools.security.crt.certificates.CertificateUtils;
import com.fenvonor.tools.security.crt.data.CertificateData;
import com.fenvonor.tools.security.crt.data.CertificateDataX509;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class X509CertificateStoreTest {

	private static final char[] PASSWORD = "store".toCharArray();

	@TempDir
	Path dir;

	/**
	 * Issuer and subject are the same name; the certificate is valid from one minute ago for one
	 * day, has serial 4660 and is signed with the pair's own private key.
	 */
	private static X509Certificate selfSigned(KeyPair keys) throws Exception {
		X500Name name = new X500Name("CN=Test Sender, O=Example");
		Date now = new Date();
		return new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(4660),
				new Date(now.getTime() - 60000), new Date(now.getTime() + 86400000L), name, keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
	}

	@Test
	void ownCertificateSignsAndCanBeTrustedAndDeleted() throws Exception {
		KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
		kpg.initialize(2048);
		KeyPair keys = kpg.generateKeyPair();
		X509Certificate cert = selfSigned(keys);
		// The issuer id joins the CN value and the serial with a caret, giving Test Sender^4660.
		String id = CertificateUtils.getIssuerId(cert);
		assertEquals("Test Sender^4660", id);

		KeyStore ks = CertificateUtils.createEmptyKeyStore();
		// The entry's alias is the issuer id, and the key uses the same password as the store.
		ks.setKeyEntry(id, keys.getPrivate(), PASSWORD, new Certificate[] { cert });
		File ksFile = dir.resolve("secKeystore.pfx").toFile();
		try (OutputStream out = new FileOutputStream(ksFile)) {
			ks.store(out, PASSWORD);
		}

		// Arguments: the folder for trusted certificates, the keystore file and its password.
		X509CertificateStore store = new X509CertificateStore(dir.toString(), ksFile.getPath(), PASSWORD);
		List<CertificateDataX509> all = store.getStoredCertificates();
		assertEquals(1, all.size());
		CertificateDataX509 data = all.get(0);
		assertEquals(id, data.getId());
		assertTrue(data.isPrivateKeyAvailable());
		// The bit strength comes back as text: the 2048 the key pair was generated with.
		assertEquals("2048", data.getBitStrength());
		// A null password still yields the private key, while a wrong one throws
		// KeyStoreException.
		assertNotNull(store.getPrivateKey(data, null));
		assertEquals(cert, store.getSigningCertificate(data));
		assertThrows(KeyStoreException.class, () -> store.getPrivateKey(data, "wrong".toCharArray()));

		ByteArrayOutputStream pem = new ByteArrayOutputStream();
		store.exportCertificate(data, pem);
		// The export is PEM text, starting with the certificate header line.
		assertTrue(pem.toString("US-ASCII").startsWith("-----BEGIN CERTIFICATE-----"));

		// Storing the certificate adds exactly one .pem file to the folder.
		store.storeCertificates(Collections.singletonList(data));
		File[] trusted = dir.toFile().listFiles((d, n) -> n.endsWith(".pem"));
		assertEquals(1, trusted.length);

		// Deleting removes the .pem file. A fresh store over the same files lists nothing, so the
		// keystore entry is gone from the file too.
		store.deleteCertificates(Collections.<CertificateData>singletonList(data));
		assertEquals(0, dir.toFile().listFiles((d, n) -> n.endsWith(".pem")).length);
		assertEquals(0, new X509CertificateStore(dir.toString(), ksFile.getPath(), PASSWORD).getStoredCertificates().size());
	}
}
