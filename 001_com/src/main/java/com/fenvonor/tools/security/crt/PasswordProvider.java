package com.fenvonor.tools.security.crt;

import com.fenvonor.tools.security.crt.data.CertificateData;

/**
 * Supplies a key's password on request; throwing aborts the operation that asked for it.
 */
public interface PasswordProvider {

	/**
	 * Get notified to provide the password for the given key.
	 *
	 * @param key the key
	 * @return the password
	 * @throws CertificateManagerException on error
	 */
	char[] getPassword(CertificateData key) throws CertificateManagerException;

}
