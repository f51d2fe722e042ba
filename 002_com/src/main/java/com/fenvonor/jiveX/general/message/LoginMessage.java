package com.fenvonor.jiveX.general.message;

import com.fenvonor.tools.control.license.util.VisusVersionString;
import com.fenvonor.tools.net.Localhost;

import java.util.UUID;

/**
 * JIVe clients want to perform a login to the JIVe server. In order to do so, they create a LoginMessage and send it to the JIVe server.
 * 
 */
public class LoginMessage implements JiveMessage {

	private static final long serialVersionUID = -4440867050063472344L;

	// ---------------
	// - MEMBERS
	// ---------------
	private String name;
	private String systemLoginName;
	private String password;
	private boolean forceUserCheck = true;
	private boolean requestProfile = false;

	/**
	 * The first client message after login is sent through "login" connection, which is
	 * registered during login process already.
	 */
	private boolean sentThroughLoginConnection = false;

	private final String clientHostName;
	private String clientHostAddress;
	/**
	 * JIVe version
	 */
	private final String clientVersion;

	/**
	 * Especially in Radmin Mode: p. e.g. NetLauncher starts as Admin and wants to impersonate to a particular user...
	 */
	private boolean impersonateUser;

	/**
	 * Only valid, if impersonateUser = true: The NetLauncher wants to assert, that the given user-Name is a valid JIVe user.
	 */
	private boolean assertUserExists;

	/**
	 * If a client tries to login in session recovery mode, it has to send the sessionID, to reference the user's {@link JiveSessionData} object
	 * from its
	 * database.
	 */
	private UUID sessionID;

	// ---------------
	// - METHODS
	// ---------------
	/**
	 * Creates a new login message.<br>
	 * 
	 * @param name
	 *            - the name of the JIVe user profile which should be used<br>
	 *            may be <code>null</code> only if parameter <code>forceUserCheck</code> is false (which should be used whenever possible) - via
	 *            {@link #setForceUserCheck(boolean)}
	 * @param password
	 *            - the password to log in with
	 * @param authenticationUserName
	 *            - the name of the user logged in at client's host system<br>
	 *            may be <code>null</code> only if parameter <code>forceUserCheck</code> is false (which should be used whenever possible) - via
	 *            {@link #setForceUserCheck(boolean)}
	 * @param forceUserCheck
	 *            - whether the account name is checked against the server side user list<br>
	 *            may be false only in case of singleUserMode set to true and if login-dialog is turned off<br>
	 * @param clientVersion
	 *            - the client's application version
	 */
	public LoginMessage(String name, String password, String authenticationUserName, boolean forceUserCheck, VisusVersionString clientVersion) {
		// This delegates with requestProfile set to false, so no profile is requested unless
		// setRequestProfile(true) is called later.
		this(false, name, password, authenticationUserName, forceUserCheck, clientVersion);
	}

	/**
	 * Creates a new login message. By setting the login mode (requestProfile parameter) a client may additionally request the login profile
	 * XML file for the given account (name and password).
	 * 
	 * @param requestProfile
	 *            - if set to true a login response with confirmation of a successful login will contain the profile XML as <code>byte[]</code>
	 * @param name
	 *            - the name of the JIVe user profile which should be used<br>
	 *            may be <code>null</code> only if parameter <code>forceUserCheck</code> is false (which should be used whenever possible) - via
	 *            {@link #setForceUserCheck(boolean)}
	 * @param password
	 *            - the password to log in with
	 * @param authenticationUserName
	 *            - the name of the user logged in at client's host system<br>
	 *            may be <code>null</code> only if parameter <code>forceUserCheck</code> is false (which should be used whenever possible) - via
	 *            {@link #setForceUserCheck(boolean)}
	 * @param forceUserCheck
	 *            - whether the account name is checked against the server side user list<br>
	 *            may be false only in case of singleUserMode set to true and if login-dialog is turned off<br>
	 * @param clientVersion
	 *            - the client's application version
	 * @see #getRequestProfile()
	 */
	public LoginMessage(boolean requestProfile, String name, String password, String authenticationUserName, boolean forceUserCheck, VisusVersionString clientVersion) {
		// authenticationUserName goes into systemLoginName, which getSystemLoginName reads and
		// setAuthenticationUserName overwrites.
		this.name = name;
		this.systemLoginName = authenticationUserName;
		this.requestProfile = requestProfile;
		// The password is set through the public setter, so a subclass overriding setPassword is
		// already invoked during construction.
		setPassword(password);
		this.forceUserCheck = forceUserCheck;
		// The host name is taken from the machine that builds the message, when it is built. It
		// cannot be changed afterwards.
		this.clientHostName = Localhost.getLocalHostName();

		// always use first-non-loopback as IP4
		// attention: Localhost.getLocalHostIP() may return 127.0.0.1 in case Linux
		clientHostAddress = Localhost.getFirstNonLoopbackIP4();
		if (clientHostAddress == null)
			clientHostAddress = Localhost.getLocalHostIP();

		// Every new message starts with the login connection flag, impersonation and the
		// user-existence assertion all off. sessionID stays null until setSessionID is called.
		this.sentThroughLoginConnection = false;
		// The version is kept as a String. A null clientVersion stays null, and getClientVersion
		// then returns null.
		this.clientVersion = clientVersion != null ? clientVersion.toString() : null;
		this.impersonateUser = false;
		this.assertUserExists = false;
	}

	/**
	 * Returns the forceUserCheck flag.<br>
	 * This is set to true per default to check the account name against the server side user list. In case of singleUserMode set to true and if
	 * login-dialog is turned off this property may be false.
	 * 
	 * @return
	 */
	public boolean getForceUserCheck() {
		return forceUserCheck;
	}

	/**
	 * Sets the authentication mode to use during a user login.<br>
	 * Set to true by default.
	 * 
	 * @param forceUserCheck
	 *            - may be false only in case of singleUserMode set to true and if login-dialog is turned off<br>
	 */
	public void setForceUserCheck(boolean forceUserCheck) {
		this.forceUserCheck = forceUserCheck;
	}

	/**
	 * Returns the jive profile user name.<br>
	 * Is not used as login parameter, but to load the(!) correct jive profile.
	 * 
	 * @return
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the jive profile user name.
	 * 
	 * @param name
	 *            - may be null only if forceUserCheck (
	 *            {@link #setForceUserCheck(boolean)}) is false<br>
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns true, if the jive profile of the given user should be received along with the login response.
	 * 
	 * @return requestProfile
	 */
	public boolean getRequestProfile() {
		return requestProfile;
	}

	/**
	 * Sets whether the jive profile of the given user should be received along with the login response.
	 * 
	 * @param requestProfile
	 */
	public void setRequestProfile(boolean requestProfile) {
		this.requestProfile = requestProfile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * The password and session ID are not part of this text. Only the names, flags, host data and
	 * version appear.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(256);
		sb.append("LoginMessage - ").append("Name: ").append(name);
		sb.append(", forceUserCheck: ").append(forceUserCheck);
		sb.append(", systemLoginName: ").append(systemLoginName);
		sb.append(", requestProfile: ").append(requestProfile);
		sb.append(", clientHostName: ").append(clientHostName);
		sb.append(", clientHostAddress: ").append(clientHostAddress);
		sb.append(", clientVersion: ").append(clientVersion);
		return sb.toString();
	}

	/**
	 * Returns the flag defining whether the message carrying login data is sent through the login connection (true) or not (false).
	 * 
	 * @return
	 */
	public boolean isSentThroughLoginConnection() {
		return sentThroughLoginConnection;
	}

	/**
	 * Sets the flag defining whether the message carrying login data is sent through the login connection (true) or not (false).
	 * Should be set before sending, as it is the flag that is checked by processor (listener) implementing the current protocol.
	 * 
	 * @param sentThroughLoginConnection
	 */
	public void setSentThroughLoginConnection(boolean sentThroughLoginConnection) {
		this.sentThroughLoginConnection = sentThroughLoginConnection;
	}

	public String getClientHostName() {
		return clientHostName;
	}

	public String getClientHostAddress() {
		return clientHostAddress;
	}

	public String getSystemLoginName() {
		return this.systemLoginName;
	}

	public void setAuthenticationUserName(String systemLoginName) {
		this.systemLoginName = systemLoginName;
	}

	public VisusVersionString getClientVersion() {
		// A new VisusVersionString is built from the stored text on every call. Two calls
		// therefore return different objects.
		return clientVersion != null ? new VisusVersionString(clientVersion) : null;
	}

	/**
	 * May be used to set the client address, if the external ip4 address is used instead of internal address determined with
	 * {@link Localhost#getLocalHostIP()}.
	 * 
	 * @param string
	 * 
	 * @see #getClientHostAddress()
	 */
	@Deprecated
	public void setClientHostAddress(String string) {
		// This overwrites the address chosen in the constructor. The host name is final and keeps
		// its construction-time value.
		this.clientHostAddress = string;
	}

	/**
	 * Especially in Radmin Mode: p. e.g. NetLauncher starts as Admin and wants to impersonate to a particular user...
	 * 
	 * @return Returns the impersonateUser.
	 */
	public boolean isImpersonateUser() {
		return impersonateUser;
	}

	/**
	 * assertUserExists is meaningful only while this flag is true. Turning it off does not reset
	 * assertUserExists.
	 */
	public void setImpersonateUser(boolean impersonateUser) {
		this.impersonateUser = impersonateUser;
	}

	/**
	 * Only valid if {@link #isImpersonateUser()} is true: The NetLauncher wants to assert, that the given user-Name is a valid JIVe user.
	 * 
	 * @return Returns the assertUserExists.
	 */
	public boolean isAssertUserExists() {
		return assertUserExists;
	}

	public void setAssertUserExists(boolean assertUserExists) {
		this.assertUserExists = assertUserExists;
	}

	/**
	 * Gets the sessionID. Only used in possible session recovery processes.
	 * 
	 * @return
	 */
	public UUID getSessionID() {
		return this.sessionID;
	}

	/**
	 * Sets the sessionID. Only used in possible session recovery processes.
	 * 
	 * @param sessionID
	 */
	public void setSessionID(UUID sessionID) {
		// null, the default, means the login is not a session recovery attempt.
		this.sessionID = sessionID;
	}

}
