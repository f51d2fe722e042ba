/*
 * Base for messages that carry signature state: signer, signing date, issuer, a certificate set,
 * verified, encrypted and trusted flags and a note. Each subclass passes a source message to the
 * copy constructor, so a message of one kind can be built from another while keeping headers and
 * signature state.
 */
package com.fenvonor.mail.message;

import com.fenvonor.tools.security.crt.data.CertificateData;

import java.util.Date;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class SignedMessage extends MailHeaders {

	private String signer;
	private Date signedAt;
	private String issuer;
	private Set<CertificateData> certificates;
	private boolean verified;
	private boolean encrypted;
	private boolean trusted;
	private String note;

	public SignedMessage() {
		this(null);
	}

	public SignedMessage(SignedMessage outer) {
		super(outer);
		// Runs after the header copy in the superclass constructor, so both layers come from the
		// same source.
		copyFrom(outer);
	}

	private void copyFrom(SignedMessage outer) {
		if (outer == null) {
			this.certificates = new CopyOnWriteArraySet<CertificateData>();
			this.verified = false;
			this.encrypted = false;
			this.trusted = false;
		} else {
			this.signer = outer.signer;
			this.signedAt = outer.signedAt;
			this.issuer = outer.issuer;
			// The certificate set is shared, not copied, so addCertificate on either message
			// changes both; the note is not taken over and stays null.
			this.certificates = outer.certificates;
			this.verified = outer.verified;
			this.encrypted = outer.encrypted;
			this.trusted = outer.trusted;
		}
	}

	public final String getIssuer() {
		return issuer;
	}

	public final void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public final void setSigner(String signer) {
		this.signer = signer;
	}

	public final String getSigner() {
		return signer;
	}

	public final Date getSignedAt() {
		return signedAt;
	}

	public final void setSignedAt(Date signedAt) {
		this.signedAt = signedAt;
	}

	public Set<CertificateData> getCertificates() {
		return certificates;
	}

	public final void addCertificate(CertificateData cert) {
		this.certificates.add(cert);
	}

	public void setCertificates(Set<CertificateData> certificates) {
		this.certificates = certificates;
	}

	public String describeCertificates() {
		// Joins certificate descriptions with "; " in the set's iteration order, for example A; B
		// for two certificates; a null or empty set gives an empty string.
		final StringBuffer out = new StringBuffer();
		if (null != certificates) {
			int i = 0;
			for (CertificateData cert : certificates) {
				if (0 < i)
					out.append("; ");
				out.append(cert.getDescription());
				++i;
			}
		}
		return out.toString();
	}

	public final boolean isVerified() {
		return verified;
	}

	public final void setVerified(boolean verified) {
		this.verified = verified;
	}

	public final boolean isEncrypted() {
		return encrypted;
	}

	public final void setEncrypted(boolean encrypted) {
		this.encrypted = encrypted;
	}

	public final void setTrusted(boolean trusted) {
		this.trusted = trusted;
	}

	public final boolean isTrusted() {
		return trusted;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getNote() {
		return note;
	}
}
