/*
 * Holds a PGP certificate on top of the shared certificate fields, adding a fingerprint, user IDs
 * and signatures, and splits the description into name, comment and email parts. Equality and
 * hashing extend the base class's format-and-id check with the fingerprint. The signature list is
 * never null, since it starts empty and the setter swaps null for an empty list.
 */
package com.fenvonor.tools.security.crt.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.List;

/**
 * Certificate in the PGP format.
 *
 */
public class CertificateDataPGP extends CertificateData {
	private static final long serialVersionUID = 4711045336903106255L;

	private String fingerprint;
	private List<String> userIDs;
	/**
	 * Starts as an immutable empty list, so callers can iterate without a null check, but adding
	 * to it throws until a real list is set.
	 */
	private List<CertificateSignaturePGP> signatures = Collections.emptyList();

	/** Create. */
	public CertificateDataPGP() {
		super(FROMAT_PGP);
	}

	/** Returns the fingerprint. */
	public final String getFingerprint() {
		return fingerprint;
	}
	
	/** Returns the fingerprint without space divider. */
	public final String getFingerprintNoSpaces() {
		return StringTool.replaceAllString(getFingerprint(), " ", "");
	}

	/** Sets the fingerprint. */
	public final void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	/** Returns a list of user Ids. */
	public final List<String> getUserIDs() {
		return userIDs;
	}

	/** Sets a list of user Ids. */
	public final void setUserIDs(List<String> userIDs) {
		this.userIDs = userIDs;
	}

	/** Return a list of signatures. */
	public final List<CertificateSignaturePGP> getSignatures() {
		return signatures;
	}

	/** Set a list of signatures. */
	public final void setSignatures(List<CertificateSignaturePGP> signatures) {
		if (signatures != null) {
			this.signatures = signatures;
		} else {
			// Null becomes an empty list so that getSignatures keeps returning a non-null value.
			this.signatures = Collections.emptyList();
		}
	}
	
	/** Returns the name from the description.*/
	public final String getName() {
		String desc = getDescription();
		if (desc != null && desc.trim().length() > 0) {
			int start = desc.indexOf("(");
			if (start >= 0) {
				return desc.substring(0, start).trim();
			}
			start = desc.indexOf("<");
			if (start >= 0) {
				return desc.substring(0, start).trim();
			}
			return desc.trim();
		}
		return null;
	}
	
	/** Returns the email from the description.*/
	public final String getEmail() {
		String desc = getDescription();
		if (desc != null && desc.trim().length() > 0) {
			int start = desc.indexOf("<");
			int end = desc.indexOf(">");
			if (start >= 0 && end > start) {
				return desc.substring(start + 1, end).trim();
			}
		}
		return null;
	}
	
	/** Returns the comment from the description. */
	public final String getComment() {
		String desc = getDescription();
		if (desc != null && desc.trim().length() > 0) {
			int start = desc.indexOf("(");
			int end = desc.indexOf(")");
			// Uses the first "(" and the first ")", so a nested comment is cut at the inner close.
			if (start >= 0 && end > start) {
				return  desc.substring(start + 1, end).trim();
			}
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Builds on the base hash of format and id, so objects equal under equals share a hash.
		int result = super.hashCode();
		result = prime * result + ((fingerprint == null) ? 0 : fingerprint.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// The base check accepts any CertificateData, so this rejects other kinds that have the
		// same id and format.
		if (!(obj instanceof CertificateDataPGP)) {
			return false;
		}
		CertificateDataPGP other = (CertificateDataPGP) obj;
		if (fingerprint == null) {
			if (other.fingerprint != null) {
				return false;
			}
		} else if (!fingerprint.equals(other.fingerprint)) {
			return false;
		}
		return true;
	}
}
