package com.fenvonor.tools.security.crt.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.List;

/**
 * The class <code>CertificateDataPGP</code> provides PGP specific certificate representation.
 * <p>
 * A certificate is identified with it´s <code>fingerprint</code> or it´s <code>key id</code>, a certificate can be used for encryption
 * with the general <code>certificate id</code> or with the <code>key id</code> if all certificates of an user are listed (in 'list
 * keys' of GnuPG)
 * 
 */
public class CertificateDataPGP extends CertificateData {

	// ===========================================================================================
	// Static
	// ===========================================================================================

	// @see java.io.Serializable
	private static final long			serialVersionUID	= 4711045336903106255L;

	// ===========================================================================================
	// Instance Fields
	// ===========================================================================================

	private String						fingerprint;
	/**
	 * userIDs has no default value and may be null.
	 */
	private List<String>				userIDs;
	/**
	 * Never null: it starts as an immutable empty list, and setSignatures turns null into one
	 * again. Because that default list is immutable, callers cannot add to it.
	 */
	private List<CertificateSignaturePGP>	signatures			= Collections.emptyList();

	// ===========================================================================================
	// Ctor
	// ===========================================================================================

	/**
	 * Creates PGP format certificate data
	 */
	public CertificateDataPGP() {
		super(FROMAT_PGP);
	}

	// ===========================================================================================
	// Accessors
	// ===========================================================================================

	/**
	 * @return the fingerprint
	 */
	public final String getFingerprint() {
		return this.fingerprint;
	}

	/**
	 * @return the fingerprint without whitespace
	 */
	public final String getCompactFingerprint() {
		// Only spaces are removed. For example, "AB12 CD34" becomes "AB12CD34".
		return StringTool.replaceAllString(getFingerprint(), " ", "");
	}

	/**
	 * @param fingerprint the fingerprint to set
	 */
	public final void setFingerprint(final String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/**
	 * @return the userIDs
	 */
	public final List<String> getUserIDs() {
		return this.userIDs;
	}

	/**
	 * @param userIDs the userIDs to set
	 */
	public final void setUserIDs(final List<String> userIDs) {
		this.userIDs = userIDs;
	}

	/**
	 * @return the signatures
	 */
	public final List<CertificateSignaturePGP> getSignatures() {
		return this.signatures;
	}

	/**
	 * @param signatures the signatures to set
	 */
	public final void setSignatures(final List<CertificateSignaturePGP> signatures) {
		if (signatures != null) {
			this.signatures = signatures;
		}
		else {
			this.signatures = Collections.emptyList();
		}
	}

	/**
	 * @return the name part of the certificate description
	 */
	public final String getName() {
		// For the description "User (note) <mail>", getName gives "User", getComment gives "note"
		// and getEmail gives "mail". The name ends at the first '(', or at the first '<' if there
		// is no '('. With neither, the whole trimmed description is the name. A null or blank
		// description gives null.
		final String desc = getDescription();
		if (desc != null && desc.trim().length() > 0) {
			final int p1 = desc.indexOf("(");
			if (p1 >= 0) {
				return desc.substring(0, p1).trim();
			}
			else {
				final int p2 = desc.indexOf("<");
				if (p2 >= 0) {
					return desc.substring(0, p2).trim();
				}
				else {
					return desc.trim();
				}
			}
		}
		return null;
	}

	/**
	 * @return the email part of the certificate description
	 */
	public final String getEmail() {
		final String desc = getDescription();
		if (desc != null && desc.trim().length() > 0) {
			final int p1 = desc.indexOf("<");
			final int p2 = desc.indexOf(">");
			// Requires a '>' somewhere after the first '<'; otherwise the result is null.
			if (p1 >= 0 && p2 > p1) {
				return desc.substring(p1 + 1, p2).trim();
			}
		}
		return null;
	}

	/**
	 * @return the comment part of the certificate description
	 */
	public final String getComment() {
		final String desc = getDescription();
		if (desc != null && desc.trim().length() > 0) {
			final int p1 = desc.indexOf("(");
			final int p2 = desc.indexOf(")");
			// Requires a ')' somewhere after the first '('; otherwise the result is null.
			if (p1 >= 0 && p2 > p1) {
				return desc.substring(p1 + 1, p2).trim();
			}
		}
		return null;
	}

	/**
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		// Adds the fingerprint to the parent hash, so equal objects must share format, id and
		// fingerprint.
		int result = super.hashCode();
		result = prime * result + ((this.fingerprint == null) ? 0 : this.fingerprint.hashCode());
		return result;
	}

	/**
	 * @param obj
	 * @return <code>true</code> if equal
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof CertificateDataPGP))
			return false;
		final CertificateDataPGP other = (CertificateDataPGP) obj;
		if (this.fingerprint == null) {
			if (other.fingerprint != null)
				return false;
		}
		else if (!this.fingerprint.equals(other.fingerprint))
			return false;
		return true;
	}
}
