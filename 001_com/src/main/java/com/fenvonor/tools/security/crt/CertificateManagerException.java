package com.fenvonor.tools.security.crt;

/**
 * Checked error for certificate store operations; the cause is null when only a message is given.
 */
public class CertificateManagerException extends Exception {

	/** The serialVersionUID. */
	static final long serialVersionUID = -3387516943124221238L;

	/**
	 * The constructor.
	 * 
	 * @param msg the error message
	 */
	public CertificateManagerException(final String msg) {
		this(msg, null);
	}

	/**
	 * The constructor.
	 * 
	 * @param msg the error message
	 * @param cause the exception
	 */
	public CertificateManagerException(final String msg, final Throwable cause) {
		super(msg, cause);
	}


}
