package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.data.CertificateData;

/**
 * Receives each certificate as it is found, then a completion or failure notice.
 */
public interface CertificateCallback {

	/**
	 * Gets called if a certificate has been found.
	 *
	 * @param certificate the certificate
	 */
	void onCertificate(CertificateData certificate);

	/**
	 * Gets called on completion.
	 *
	 */
	void onComplete();

	/**
	 * Gets called on failure.
	 *
	 */
	void onFailure();

}
