/*
 * Wraps one X.509 certificate with its alias, the common names of its issuer and subject, and a
 * trusted flag. The names are read once, in the constructor, through DistinguishedName, while
 * expiry is checked against the clock on each call.
 */
package com.fenvonor.dicommail.data;

import java.io.Serializable;
import java.security.cert.X509Certificate;
import java.util.Date;

public class MailSSLCertificateData implements Serializable {
	private static final long serialVersionUID = 2824025363669109672L;

	/**
	 * state holds trust as a bit: 0 is untrusted and 1 is trusted; setTrusted moves it by one only
	 * when the flag changes, so it stays 0 or 1.
	 */
	private static final int UNTRUSTED = 0;
	private static final int TRUSTED = 1;
	
	private final X509Certificate certificate;
	private final String alias;
    private final String issuerCommonName;
    private final String subjectCommonName;
    
    private int state = UNTRUSTED;
	
	/**
	 * The certificate must not be null, since its principals are read here; a name with no CN
	 * leaves that common name null.
	 */
	public MailSSLCertificateData(X509Certificate certificate, String alias) {
		this.certificate = certificate;
		this.alias = alias;
		
		DistinguishedName dn;
		dn = new DistinguishedName(certificate.getIssuerX500Principal());
		issuerCommonName = dn.getCommonName();
		
		dn = new DistinguishedName(certificate.getSubjectX500Principal());
		subjectCommonName = dn.getCommonName();
	}
	
	public final X509Certificate getCertificate() {
		return certificate;
	}
	
	public final String getAlias() {
		return alias;
	}
	
	public final String getIssuerCommonName() {
		return issuerCommonName;
	}

	public final String getSubjectCommonName() {
		return subjectCommonName;
	}

	public final boolean isTrusted() {
		return (state & TRUSTED) == TRUSTED;
	}
	
	public final void setTrusted(boolean value) {
		if (value) {
			if (!isTrusted()) {
				state++;
			}
		} else {
			if (isTrusted()) {
				state--;
			}
		}
	}
	
	/**
	 * Compares the current time with notAfter only, so the result turns true one millisecond after
	 * that instant.
	 */
	public final boolean isExpired() {
		Date nafter = certificate.getNotAfter();
		
		long now = System.currentTimeMillis();
		if (now > nafter.getTime()) {
			return true;
		}
		
		return false;
	}

	/**
	 * Equality and hash use only the certificate, so wrappers that differ in alias or trust flag
	 * still match.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((certificate == null) ? 0 : certificate.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MailSSLCertificateData))
			return false;
		MailSSLCertificateData other = (MailSSLCertificateData) obj;
		if (certificate == null) {
			if (other.certificate != null)
				return false;
		} else if (!certificate.equals(other.certificate))
			return false;
		
		return true;
	}
}
