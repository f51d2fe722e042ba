package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.data.CertificateData;

/**
 * Receives events from a CertificateEventDispatcher. Exceptions from onStart and onStop stop the
 * dispatch; exceptions from the others are only logged.
 */
public interface CertificateListener {

	/**
	 * Gets called on start.
	 *
	 */
	void onStart() throws Exception;

	/**
	 * Gets called on stop.
	 *
	 */
	void onStop() throws Exception;

	/**
	 * Gets called on import of a certificate.
	 *
	 * @param data the certificate
	 */
	void onImported(CertificateData data);

	/**
	 * Gets called on export of a certificate.
	 *
	 * @param data the certificate
	 */
	void onExported(CertificateData data);

	/**
	 * Gets called on add of a certificate.
	 *
	 * @param data the certificate
	 */
	void onAdded(CertificateData data);

	/**
	 * Gets called on remove of a certificate.
	 *
	 * @param data the certificate
	 */
	void onRemoved(CertificateData data);

	/**
	 * Gets called on change of a certificate.
	 *
	 * @param data the certificate
	 */
	void onUpdated(CertificateData data);

	/**
	 * Gets called on delete of a certificate.
	 *
	 * @param data the certificate
	 */
	void onDeleted(CertificateData data);

}
