package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.data.CertificateData;

/**
 * Supplies the passphrase that unlocks the private key of a certificate.
 */
public interface PassphraseProvider {

	/**
	 * The passphrase of the certificate's private key, or null if none is known.
	 */
	public char[] getPassphrase(CertificateData data) throws CertificateManagerException;
}
