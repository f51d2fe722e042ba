package com.fenvonor.tools.security.crt.data;

import com.fenvonor.tools.lang.StringTool;

import java.util.Collections;
import java.util.List;

public class CertificateDataPGP extends CertificateData {

	private static final long serialVersionUID = 4711045336903106255L;

	private String fingerprint;
	private List<String> userIDs;
	
	/**
	 * Never null. The default is an immutable empty list, so adding to it throws
	 * UnsupportedOperationException.
	 */
	private List<CertificateSignaturePGP> signatures = Collections.emptyList();
	
	public CertificateDataPGP() {
		// Mark certificate as 'PGP format' entry
		super(FROMAT_PGP);
	}

	public final String getFingerprint() {
		return fingerprint;
	}

	public final String getCompactFingerprint() {
		// Removes every space. For example, "AB12 CD34" becomes "AB12CD34".
		return StringTool.replaceAllString(getFingerprint(), " ", "");
	}

	public final void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}

	public final List<String> getUserIDs() {
		return userIDs;
	}

	public final void setUserIDs(List<String> userIDs) {
		this.userIDs = userIDs;
	}

	public final List<CertificateSignaturePGP> getSignatures() {
		return signatures;
	}

	public final void setSignatures(List<CertificateSignaturePGP> signatures) {
		if (signatures != null) {
			// Stores the given list itself, so later changes the caller makes to that list show
			// here.
			this.signatures = signatures;
		} else {
			this.signatures = Collections.emptyList();
		}
	}
	
	/**
	 * A helper method used to simplify access on uniform PGP description strings.
	 * Returns the users name or <code>null</code> if no name is specified. 
	 * @return The PGP certificate owners real name.
	 */
	public final String getUserName() {
		String description = getDescription();
		if (description != null && description.trim().length() > 0) {
			// Check with comment
			int commentHook = description.indexOf("(");
			if (commentHook >= 0) {
				// The name is the trimmed text before the first '('. For example, "Test User
				// (work)" gives "Test User". A description that starts with '(' gives an empty
				// string, not null.
				return description.substring(0, commentHook).trim();
			}
			// When there is no comment, the name is the text before the first '<'. When there is
			// neither, it is the whole trimmed description.
			int emailAddressHook = description.indexOf("<");
			if (emailAddressHook >= 0) {
				return description.substring(0, emailAddressHook).trim();
			}
			
			return description.trim();
		}
		return null;
	}

	/**
	 * A helper method used to simplify access on uniform PGP description strings.
	 * Returns the users email address or <code>null</code> if no name is specified. 
	 * @return The PGP certificate owners email address.
	 */
	public final String getEmailAddress() {
		String description = getDescription();
		if (description != null && description.trim().length() > 0) {
			int emailAddressHook = description.indexOf("<");
			int emailtEndHook = description.indexOf(">");
			// Needs the first '>' to come after the first '<'. Otherwise it returns null.
			if (emailAddressHook >= 0 && emailtEndHook > emailAddressHook) {
				return description.substring(emailAddressHook + 1, emailtEndHook).trim();
			}
		}
		return null;
	}

	/**
	 * A helper method used to simplify access on uniform PGP description strings.
	 * Returns the comment (text in parentheses) or <code>null</code> if no comment is specified. 
	 * @return The PGP certificate description comment.
	 */
	public final String getComment() {
		String description = getDescription();
		if (description != null && description.trim().length() > 0) {
			int commentHookStart = description.indexOf("(");
			int commentHookEnd = description.indexOf(")");
			// Uses the first '(' and first ')'. A ')' that comes before the '(' gives null.
			if (commentHookStart >= 0 && commentHookEnd > commentHookStart) {
				return description.substring(commentHookStart + 1, commentHookEnd).trim();
			}
		}
		return null;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		// Builds on the superclass hash, so format, id and fingerprint all contribute.
		int result = super.hashCode();
		result = prime * result
				+ ((fingerprint == null) ? 0 : fingerprint.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The superclass already handles null and compares format and id.
		if (!super.equals(obj))
			return false;
		if (! (obj instanceof CertificateDataPGP)) {
			return false;
		}
		CertificateDataPGP other = (CertificateDataPGP) obj;
		if (fingerprint == null) {
			if (other.fingerprint != null)
				return false;
		} else if (!fingerprint.equals(other.fingerprint))
			return false;
		return true;
	}

}
