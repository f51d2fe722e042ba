/*
 * Request to resolve one URL share code, holding the code string, a credential name/value pair and
 * two flags, all set by callers as plain properties.
 */
package com.fenvonor.jiveX.general.message;

public class URLShareResolveRequest extends URLShareBaseMessage {

	private static final long serialVersionUID = 1L;
	private String urlCode;
	private String dbCredentialName;
	private String dbCredentialValue;
	/**
	 * Defaults to true, so a request that never calls the setter keeps this flag on, while
	 * invalidSecondFactor starts false.
	 */
	private boolean markDisplayedOnSuccess = true;
	private boolean invalidSecondFactor;

	public String getUrlCode() {
		return urlCode;
	}

	public void setUrlCode(String urlCode) {
		this.urlCode = urlCode;
	}

	public String getDbCredentialName() {
		return dbCredentialName;
	}

	public void setDbCredentialName(String dbCredentialName) {
		this.dbCredentialName = dbCredentialName;
	}

	public String getDbCredentialValue() {
		return dbCredentialValue;
	}

	public void setDbCredentialValue(String dbCredentialValue) {
		this.dbCredentialValue = dbCredentialValue;
	}

	public boolean isInvalidSecondFactor() {
		return invalidSecondFactor;
	}

	public void setInvalidSecondFactor(boolean invalidSecondFactor) {
		this.invalidSecondFactor = invalidSecondFactor;
	}

	public boolean isMarkDisplayedOnSuccess() {
		return markDisplayedOnSuccess;
	}

	public void setMarkDisplayedOnSuccess(boolean markDisplayedOnSuccess) {
		this.markDisplayedOnSuccess = markDisplayedOnSuccess;
	}
}
