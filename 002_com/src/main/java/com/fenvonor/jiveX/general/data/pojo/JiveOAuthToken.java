/*
 * Holds one OAuth token row as a JAXB-bindable record, storing every column in the inherited value
 * store of DatabaseBaseData under the column-name constants below. Most string columns have a
 * plain setter that passes the value straight to setValue, and a WithCheck setter that rejects
 * null and over-long input first. Timestamp columns are kept as long values, with Date conversion
 * done by inherited helpers. COLUMN_NAMES fixes the column order that toString and
 * getCaseSensitiveName walk. equals and hashCode use only the token ID, while isModified compares
 * every column.
 */
package com.fenvonor.jiveX.general.data.pojo;

import com.fenvonor.jiveX.general.data.JiveDataID;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Under FIELD access JAXB binds fields rather than getter/setter pairs, so the accessor methods
 * below are not what the XML mapping reads or writes.
 */
@XmlRootElement(name = "JiveOAuthToken")
@XmlAccessorType(XmlAccessType.FIELD)
public class JiveOAuthToken extends DatabaseBaseData {

	private static final long serialVersionUID = 8435337812710721120L;
	public static final String TABLE_NAME = "JiveOAuthToken";

	/**
	 * Each constant is both a column name and the key given to setValue and the typed getters; the
	 * trailing note gives the column type and whether it is NOT NULL.
	 */
	public static final String JIVE_O_AUTH_TOKEN_ID = "jiveOAuthTokenID"; // (JiveDataID)NOT NULL
	public static final String CLIENT_ID = "clientID"; // (String)NOT NULL
	public static final String ISSUER_NAME = "issuerName"; // (String)NOT NULL
	public static final String LOGIN_NAME = "loginName"; // (String)NOT NULL
	public static final String SCOPE = "scope"; // (String)NOT NULL
	public static final String EXPIRATION_TIME_STAMP = "expirationTimeStamp"; // (Timestampvalue)
	public static final String NOT_BEFORE_TIME_STAMP = "notBeforeTimeStamp"; // (Timestampvalue)
	public static final String EXPIRATION_REFRESH_TIME_STAMP = "expirationRefreshTimeStamp"; // (Timestampvalue)
	public static final String ACCESS_TOKEN_ID = "accessTokenID"; // (String)NOT NULL
	public static final String REFRESH_TOKEN_ID = "refreshTokenID"; // (String)NOT NULL
	public static final String CLIENT_IP = "clientIP"; // (String)NOT NULL
	public static final String CLIENT_NAME = "clientName"; // (String)NOT NULL
	public static final String LOGIN_TIME_STAMP = "loginTimeStamp"; // (Timestampvalue)
	public static final String SESSION_UUID = "sessionUUID"; // (String)NOT NULL
	public static final String VALIDATION_KEY_HASH = "validationKeyHash"; // (String)

	/**
	 * A copy-on-write list lets toString and getCaseSensitiveName iterate over a snapshot without
	 * ConcurrentModificationException; being public and mutable, any entry added here changes the
	 * output of both methods for every instance.
	 */
	public static final List<String> COLUMN_NAMES = new CopyOnWriteArrayList<String>();

	static {
		// The order of these fifteen adds is the line order of toString and the search order of
		// getCaseSensitiveName.
		COLUMN_NAMES.add(JIVE_O_AUTH_TOKEN_ID);
		COLUMN_NAMES.add(CLIENT_ID);
		COLUMN_NAMES.add(ISSUER_NAME);
		COLUMN_NAMES.add(LOGIN_NAME);
		COLUMN_NAMES.add(SCOPE);
		COLUMN_NAMES.add(EXPIRATION_TIME_STAMP);
		COLUMN_NAMES.add(NOT_BEFORE_TIME_STAMP);
		COLUMN_NAMES.add(EXPIRATION_REFRESH_TIME_STAMP);
		COLUMN_NAMES.add(ACCESS_TOKEN_ID);
		COLUMN_NAMES.add(REFRESH_TOKEN_ID);
		COLUMN_NAMES.add(CLIENT_IP);
		COLUMN_NAMES.add(CLIENT_NAME);
		COLUMN_NAMES.add(LOGIN_TIME_STAMP);
		COLUMN_NAMES.add(SESSION_UUID);
		COLUMN_NAMES.add(VALIDATION_KEY_HASH);
	}

	/**
	 * Only validationKeyHash is given a value here, an empty string; no other column is set by
	 * this constructor.
	 */
	public JiveOAuthToken() {
		super();
		setValidationKeyHash("");
	}

	/**
	 * Delegates wholly to the superclass and does not reset validationKeyHash, so the copy keeps
	 * whatever the source held.
	 */
	public JiveOAuthToken(JiveOAuthToken copyFrom) {
		super(copyFrom);
	}

	// jiveOAuthTokenID

	public void setJiveOAuthTokenID(JiveDataID jiveOAuthTokenID) {
		setValue(JIVE_O_AUTH_TOKEN_ID, jiveOAuthTokenID);
	}

	/**
	 * The ID has only a null check; unlike the string columns it has no length limit.
	 */
	public void setJiveOAuthTokenIDWithCheck(JiveDataID jiveOAuthTokenID) throws IllegalArgumentException {
		if (jiveOAuthTokenID == null) {

			throw new IllegalArgumentException("Value can't be null jiveOAuthTokenID");
		}

		setValue(JIVE_O_AUTH_TOKEN_ID, jiveOAuthTokenID);
	}

	public JiveDataID getJiveOAuthTokenID() {
		return getJiveDataIDValue(JIVE_O_AUTH_TOKEN_ID);
	}

	// clientID

	public void setClientID(String clientID) {
		setValue(CLIENT_ID, clientID);
	}

	/**
	 * The length test runs before the null test, and both throw IllegalArgumentException, so only
	 * the message differs: a 65-character value reports "limit = 64", null reports "can't be
	 * null". A value of exactly 64 characters passes.
	 */
	public void setClientIDWithCheck(String clientID) throws IllegalArgumentException {
		if (clientID != null && clientID.length() > 64) {

			throw new IllegalArgumentException("Value too long for field clientID; limit = 64");
		}

		if (clientID == null) {

			throw new IllegalArgumentException("Value can't be null clientID");
		}

		setValue(CLIENT_ID, clientID);
	}

	public String getClientID() {
		return getStringValue(CLIENT_ID);
	}

	// issuerName

	public void setIssuerName(String issuerName) {
		setValue(ISSUER_NAME, issuerName);
	}

	/**
	 * Same pattern as setClientIDWithCheck, but with a 255-character limit counted by
	 * String.length in UTF-16 units.
	 */
	public void setIssuerNameWithCheck(String issuerName) throws IllegalArgumentException {
		if (issuerName != null && issuerName.length() > 255) {

			throw new IllegalArgumentException("Value too long for field issuerName; limit = 255");
		}

		if (issuerName == null) {

			throw new IllegalArgumentException("Value can't be null issuerName");
		}

		setValue(ISSUER_NAME, issuerName);
	}

	public String getIssuerName() {
		return getStringValue(ISSUER_NAME);
	}

	// loginName

	public void setLoginName(String loginName) {
		setValue(LOGIN_NAME, loginName);
	}

	public void setLoginNameWithCheck(String loginName) throws IllegalArgumentException {
		if (loginName != null && loginName.length() > 255) {

			throw new IllegalArgumentException("Value too long for field loginName; limit = 255");
		}

		if (loginName == null) {

			throw new IllegalArgumentException("Value can't be null loginName");
		}

		setValue(LOGIN_NAME, loginName);
	}

	public String getLoginName() {
		return getStringValue(LOGIN_NAME);
	}

	// scope

	public void setScope(String scope) {
		setValue(SCOPE, scope);
	}

	public void setScopeWithCheck(String scope) throws IllegalArgumentException {
		if (scope != null && scope.length() > 255) {

			throw new IllegalArgumentException("Value too long for field scope; limit = 255");
		}

		if (scope == null) {

			throw new IllegalArgumentException("Value can't be null scope");
		}

		setValue(SCOPE, scope);
	}

	public String getScope() {
		return getStringValue(SCOPE);
	}

	// expirationTimeStamp

	public void setExpirationTimeStamp(long expirationTimeStamp) {
		setValue(EXPIRATION_TIME_STAMP, expirationTimeStamp);
	}

	/**
	 * The Date form goes through setTimestampValueAsDate, while the long form stores the number
	 * directly with setValue; both are read back by the paired getters below.
	 */
	public void setExpirationTimeStampAsDate(Date expirationTimeStamp) {
		setTimestampValueAsDate(EXPIRATION_TIME_STAMP, expirationTimeStamp);
	}

	/**
	 * Returns a primitive long read through getTimestampValue; the Date view of the same column
	 * comes from getExpirationTimeStampAsDate.
	 */
	public long getExpirationTimeStamp() {
		return getTimestampValue(EXPIRATION_TIME_STAMP);
	}

	public Date getExpirationTimeStampAsDate() {
		return getTimestampValueAsDate(EXPIRATION_TIME_STAMP);
	}

	// notBeforeTimeStamp

	public void setNotBeforeTimeStamp(long notBeforeTimeStamp) {
		setValue(NOT_BEFORE_TIME_STAMP, notBeforeTimeStamp);
	}

	public void setNotBeforeTimeStampAsDate(Date notBeforeTimeStamp) {
		setTimestampValueAsDate(NOT_BEFORE_TIME_STAMP, notBeforeTimeStamp);
	}

	public long getNotBeforeTimeStamp() {
		return getTimestampValue(NOT_BEFORE_TIME_STAMP);
	}

	public Date getNotBeforeTimeStampAsDate() {
		return getTimestampValueAsDate(NOT_BEFORE_TIME_STAMP);
	}

	// expirationRefreshTimeStamp

	public void setExpirationRefreshTimeStamp(long expirationRefreshTimeStamp) {
		setValue(EXPIRATION_REFRESH_TIME_STAMP, expirationRefreshTimeStamp);
	}

	public void setExpirationRefreshTimeStampAsDate(Date expirationRefreshTimeStamp) {
		setTimestampValueAsDate(EXPIRATION_REFRESH_TIME_STAMP, expirationRefreshTimeStamp);
	}

	public long getExpirationRefreshTimeStamp() {
		return getTimestampValue(EXPIRATION_REFRESH_TIME_STAMP);
	}

	public Date getExpirationRefreshTimeStampAsDate() {
		return getTimestampValueAsDate(EXPIRATION_REFRESH_TIME_STAMP);
	}

	// accessTokenID

	public void setAccessTokenID(String accessTokenID) {
		setValue(ACCESS_TOKEN_ID, accessTokenID);
	}

	public void setAccessTokenIDWithCheck(String accessTokenID) throws IllegalArgumentException {
		if (accessTokenID != null && accessTokenID.length() > 255) {

			throw new IllegalArgumentException("Value too long for field accessTokenID; limit = 255");
		}

		if (accessTokenID == null) {

			throw new IllegalArgumentException("Value can't be null accessTokenID");
		}

		setValue(ACCESS_TOKEN_ID, accessTokenID);
	}

	public String getAccessTokenID() {
		return getStringValue(ACCESS_TOKEN_ID);
	}

	// refreshTokenID

	public void setRefreshTokenID(String refreshTokenID) {
		setValue(REFRESH_TOKEN_ID, refreshTokenID);
	}

	public void setRefreshTokenIDWithCheck(String refreshTokenID) throws IllegalArgumentException {
		if (refreshTokenID != null && refreshTokenID.length() > 255) {

			throw new IllegalArgumentException("Value too long for field refreshTokenID; limit = 255");
		}

		if (refreshTokenID == null) {

			throw new IllegalArgumentException("Value can't be null refreshTokenID");
		}

		setValue(REFRESH_TOKEN_ID, refreshTokenID);
	}

	public String getRefreshTokenID() {
		return getStringValue(REFRESH_TOKEN_ID);
	}

	// clientIP

	public void setClientIP(String clientIP) {
		setValue(CLIENT_IP, clientIP);
	}

	public void setClientIPWithCheck(String clientIP) throws IllegalArgumentException {
		// clientIP shares the 64-character limit with clientID and clientName; the other checked
		// strings allow 255.
		if (clientIP != null && clientIP.length() > 64) {

			throw new IllegalArgumentException("Value too long for field clientIP; limit = 64");
		}

		if (clientIP == null) {

			throw new IllegalArgumentException("Value can't be null clientIP");
		}

		setValue(CLIENT_IP, clientIP);
	}

	public String getClientIP() {
		return getStringValue(CLIENT_IP);
	}

	// clientName

	public void setClientName(String clientName) {
		setValue(CLIENT_NAME, clientName);
	}

	public void setClientNameWithCheck(String clientName) throws IllegalArgumentException {
		if (clientName != null && clientName.length() > 64) {

			throw new IllegalArgumentException("Value too long for field clientName; limit = 64");
		}

		if (clientName == null) {

			throw new IllegalArgumentException("Value can't be null clientName");
		}

		setValue(CLIENT_NAME, clientName);
	}

	public String getClientName() {
		return getStringValue(CLIENT_NAME);
	}

	// loginTimeStamp

	public void setLoginTimeStamp(long loginTimeStamp) {
		setValue(LOGIN_TIME_STAMP, loginTimeStamp);
	}

	public void setLoginTimeStampAsDate(Date loginTimeStamp) {
		setTimestampValueAsDate(LOGIN_TIME_STAMP, loginTimeStamp);
	}

	public long getLoginTimeStamp() {
		return getTimestampValue(LOGIN_TIME_STAMP);
	}

	public Date getLoginTimeStampAsDate() {
		return getTimestampValueAsDate(LOGIN_TIME_STAMP);
	}

	// sessionUUID

	public void setSessionUUID(String sessionUUID) {
		setValue(SESSION_UUID, sessionUUID);
	}

	public void setSessionUUIDWithCheck(String sessionUUID) throws IllegalArgumentException {
		if (sessionUUID != null && sessionUUID.length() > 255) {

			throw new IllegalArgumentException("Value too long for field sessionUUID; limit = 255");
		}

		if (sessionUUID == null) {

			throw new IllegalArgumentException("Value can't be null sessionUUID");
		}

		setValue(SESSION_UUID, sessionUUID);
	}

	public String getSessionUUID() {
		return getStringValue(SESSION_UUID);
	}

	// validationKeyHash

	public void setValidationKeyHash(String validationKeyHash) {
		setValue(VALIDATION_KEY_HASH, validationKeyHash);
	}

	/**
	 * This is the only string getter that passes a second argument, "", to getStringValue.
	 */
	public String getValidationKeyHash() {
		return getStringValue(VALIDATION_KEY_HASH, "");
	}

	/**
	 * Maps a column name in any letter case to the constant's exact spelling, or null when nothing
	 * matches. For example, "CLIENTIP" returns "clientIP". A null argument never matches, because
	 * equalsIgnoreCase(null) is false, so null is returned.
	 */
	public String getCaseSensitiveName(String columnName) {
		String retValue = null;

		Iterator<String> columnNamesIt = COLUMN_NAMES.iterator();

		String originalName;

		// The loop ends at the first match, since retValue then becomes non-null; the constants
		// are all distinct, so at most one can match.
		while ((columnNamesIt.hasNext()) && (retValue == null)) {
			originalName = columnNamesIt.next();

			if (originalName.equalsIgnoreCase(columnName)) {
				retValue = originalName;
			}
		}

		return retValue;
	}

	/**
	 * Returns true for a null compareTo or at the first column that differs, checking columns in
	 * the same order as COLUMN_NAMES. Strings and the ID use Objects.equals, so two nulls count as
	 * equal. Returns false only when all fifteen columns agree.
	 */
	public boolean isModified(JiveOAuthToken compareTo) {
		if (compareTo == null) {
			return true;
		}

		if (!Objects.equals(getJiveOAuthTokenID(), compareTo.getJiveOAuthTokenID())) {
			return true;
		}

		if (!Objects.equals(getClientID(), compareTo.getClientID())) {
			return true;
		}

		if (!Objects.equals(getIssuerName(), compareTo.getIssuerName())) {
			return true;
		}

		if (!Objects.equals(getLoginName(), compareTo.getLoginName())) {
			return true;
		}

		if (!Objects.equals(getScope(), compareTo.getScope())) {
			return true;
		}

		// Timestamps are long values compared through the inherited timestampValueEquals, not
		// through Objects.equals.
		if (!timestampValueEquals(getExpirationTimeStamp(), compareTo.getExpirationTimeStamp())) {
			return true;
		}

		if (!timestampValueEquals(getNotBeforeTimeStamp(), compareTo.getNotBeforeTimeStamp())) {
			return true;
		}

		if (!timestampValueEquals(getExpirationRefreshTimeStamp(), compareTo.getExpirationRefreshTimeStamp())) {
			return true;
		}

		if (!Objects.equals(getAccessTokenID(), compareTo.getAccessTokenID())) {
			return true;
		}

		if (!Objects.equals(getRefreshTokenID(), compareTo.getRefreshTokenID())) {
			return true;
		}

		if (!Objects.equals(getClientIP(), compareTo.getClientIP())) {
			return true;
		}

		if (!Objects.equals(getClientName(), compareTo.getClientName())) {
			return true;
		}

		if (!timestampValueEquals(getLoginTimeStamp(), compareTo.getLoginTimeStamp())) {
			return true;
		}

		if (!Objects.equals(getSessionUUID(), compareTo.getSessionUUID())) {
			return true;
		}

		// Compares the getter results, so the "" argument in getValidationKeyHash is part of what
		// is compared here.
		if (!Objects.equals(getValidationKeyHash(), compareTo.getValidationKeyHash())) {
			return true;
		}

		return false;
	}

	/**
	 * Only the token ID feeds the hash, which keeps it consistent with equals. A null ID gives 31
	 * * 1 + 0 = 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((getJiveOAuthTokenID() == null) ? 0 : getJiveOAuthTokenID().hashCode());
		return result;
	}

	/**
	 * Two instances are equal when they are the same object, or when this one has a non-null ID
	 * equal to the other's. Tokens with the same ID but different scope are equal, so use
	 * isModified to detect content changes.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof JiveOAuthToken))
			return false;

		JiveOAuthToken compareTo = (JiveOAuthToken) obj;
		// When this ID is null the result is false even if the other ID is also null; only the
		// identity check above makes an ID-less token equal to itself.
		if (getJiveOAuthTokenID() == null) {
			return false;
		} else if (!getJiveOAuthTokenID().equals(compareTo.getJiveOAuthTokenID())) {
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("JiveOAuthToken\n");

		for (String columnName : COLUMN_NAMES) {
			sb.append(columnName);
			sb.append(": ");
			sb.append(getValue(columnName));
			sb.append("\n");
		}

		return sb.toString();
	}

}
