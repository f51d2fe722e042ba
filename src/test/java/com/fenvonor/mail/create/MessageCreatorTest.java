/*
 * Checks the key checks in the MessageCreator constructor. A missing signing key is refused first,
 * and an encryption certificate whose format differs from the signing key's is refused for either
 * signing format.
 */
package com.fenvonor.mail.create;

import static org.junit.jupiter.api.Assertions.*;

import com.fenvonor.mail.message.MailSecurityConfig;
import com.fenvonor.tools.security.crt.data.CertificateDataPGP;
import com.fenvonor.tools.security.crt.data.CertificateDataX509;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * The message builder is chosen from the format of the signing key.
 */
class MessageCreatorTest
{
	/**
	 * Asserts that the constructor throws IllegalArgumentException for the config, and returns the
	 * exception so the caller can check its message.
	 */
	private static IllegalArgumentException reject(MailSecurityConfig config)
	{
		return assertThrows(IllegalArgumentException.class, () -> new MessageCreator(config, new File("."), null));
	}

	@Test
	void signingAndEncryptionKeysMustShareTheirFormat()
	{
		MailSecurityConfig config = new MailSecurityConfig();
		assertEquals("The signature key must be set!", reject(config).getMessage());

		// One X.509 signing key with one X.509 certificate passes, but adding a PGP certificate to
		// the same list makes the mix fail.
		config.setSigningKey(new CertificateDataX509(), null);
		config.addCertificate(new CertificateDataX509());
		assertDoesNotThrow(() -> new MessageCreator(config, new File("."), null));
		config.addCertificate(new CertificateDataPGP());
		assertEquals("The signature and encryption keys must be the same format!", reject(config).getMessage());

		// The reverse mix, a PGP signing key with an X.509 certificate, fails with the same
		// message.
		MailSecurityConfig pgp = new MailSecurityConfig();
		pgp.setSigningKey(new CertificateDataPGP(), null);
		pgp.addCertificate(new CertificateDataX509());
		assertEquals("The signature and encryption keys must be the same format!", reject(pgp).getMessage());
	}
}
