package com.fenvonor.tools.control.license.keys;

import com.fenvonor.tools.control.license.util.VisusVersionString;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

/**
 * A {@link VersionedVerifier} verifies signatures for a given {@link VisusVersionString}.
 */
public interface VersionedVerifier {

	/**
	 * Verifies the signature of the given data.
	 *
	 * @param data
	 *            a data
	 * @throws IOException
	 *             Signals that an I/O exception has occurred.
	 * @throws UnrecoverableKeyException
	 *             the unrecoverable key exception
	 * @throws InvalidKeyException
	 *             the invalid key exception
	 * @throws KeyStoreException
	 *             the key store exception
	 * @throws NoSuchAlgorithmException
	 *             the no such algorithm exception
	 * @throws SignatureException
	 *             the signature exception
	 * @throws CertificateException
	 *             the certificate exception
	 */
	void verifySignature(byte data[]) throws IOException, UnrecoverableKeyException, InvalidKeyException, KeyStoreException,
			NoSuchAlgorithmException, SignatureException, CertificateException;

	/**
	 * Sets the version of this verifier
	 *
	 * @param version
	 *            the version
	 */
	void setVersion(VisusVersionString version);

	/**
	 * Sets the minimum version of this verifier
	 *
	 * @param version
	 *            the version
	 */
	void setMinimumVersion(VisusVersionString version);

	/**
	 * Gets the version of this verifier
	 *
	 * @return the version
	 */
	VisusVersionString getVersion();

}
