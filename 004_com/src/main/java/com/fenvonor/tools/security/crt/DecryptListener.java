package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.data.CertificateData;

/**
 * Told the result of the signature check while a message is decrypted.
 */
public interface DecryptListener {

	/**
	 * The signature is valid; certData is the certificate of the signer.
	 */
	public void onVerified(CertificateData certData);

	/**
	 * The message is signed with a key that is not known.
	 */
	public void onVerifiedUnknownKey();

	/**
	 * The signature is invalid.
	 */
	public void onInvalid();
}
