package com.fenvonor.tools.security.crt.data;

public class CertificateDataX509 extends CertificateData {

	private static final long serialVersionUID = -3770091768303698230L;

	/**
	 * The format is fixed as X509 here, but setFormat can still change it later.
	 */
	public CertificateDataX509() {
		// Mark certificate as 'x509 format' entry
		super(FROMAT_X509);
	}
	
}
