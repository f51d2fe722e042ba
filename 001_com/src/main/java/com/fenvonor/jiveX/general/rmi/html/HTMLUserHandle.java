package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;
import java.util.Set;

/**
 * Fields not passed to a constructor stay null, false or 0 until their setters run.
 */
public class HTMLUserHandle implements Serializable {

	private static final long serialVersionUID = -2905528429992422171L;

	private String loginName;

	private String password;
	
	private String host;

	private boolean authorized;

	private boolean isAdmin;

	private boolean isSystemAccountUser;

	private String authenticationUserName;

	private boolean changePasswordAllowed;

	private String jiveSessionID;

	private boolean isChangePassword;
	
	/**
	 * Set only by the eight-argument constructor or setGroupname; otherwise it is null.
	 */
	private String groupname;
	
	private boolean hcmUser = false;
	
	private long lockDuration;
	
	private Set<String> excludedMSQNodes;
	
	/**
	 * Instances of HTMLUserHandle which does not require credentials (username,
	 * password).
	 */
	@Deprecated
	public HTMLUserHandle() {
		// The delegated constructor resets isSystemAccountUser to false, so the flag can only be
		// set after this call.
		this("", true);
		// A system account user differs from a normal user with a
		// userhandle without credentials: it is flagged as system account.
		this.isSystemAccountUser = true;
	}
	
	/**
	 * Creates a user handle without credentials.
	 * 
	 * @param loginName
	 *            the id (name) of the user
	 * @param isAuthorized
	 *            whether the user is authorized or not
	 */
	public HTMLUserHandle(final String loginName,
			final boolean isAuthorized) {		
		// Sets no password and no authentication name, allows no password change, and grants no
		// admin rights.
		this(loginName, null, null, false, isAuthorized, false);		
	}
	
	/**
	 * Creates a user handle.
	 * 
	 * @param loginName
	 *            id of the user
	 * @param password
	 *            user password
	 * @param authenticationUserName
	 *            user name entered for authentication (mostly identical to the loginName)
	 * @param changePasswordAllowed
	 *            whether or not the user name supports the change password function
	 * @param isAuthorized
	 *            whether the user credentials are valid or not
	 * @param isAdmin
	 *            whether or not the user has admin rights
	 */
	
	public HTMLUserHandle(final String loginName, final String password,
			final String authenticationUserName,
			final boolean changePasswordAllowed,
			final boolean isAuthorized, final boolean isAdmin) {
				// Every constructor ends up here, so isChangePassword and isSystemAccountUser
				// start false. Callers override them afterwards where needed.
				this.loginName = loginName;
				this.password = password;
				this.authenticationUserName = authenticationUserName;
				this.changePasswordAllowed = changePasswordAllowed;
				this.isChangePassword = false;
				this.authorized = isAuthorized;
				this.isAdmin = isAdmin;
				this.isSystemAccountUser = false;
	}
	
	/**
	 * Creates a user handle with the information whether the user has to change
	 * his password. Sets the default group for filtering searches.
	 * 
	 * @param loginName
	 *            id of the user
	 * @param password
	 *            user password
	 * @param authenticationUserName
	 *            user name entered for authentication (mostly identical to the loginName)
	 * @param isChangePassword
	 *            whether the user has to change his password
	 * @param changePasswordAllowed
	 *            whether or not the user name supports the change password function
	 * @param isAuthorized
	 *            whether the user credentials are valid or not
	 * @param isAdmin
	 *            whether or not the user has admin rights
	 * @param groupname
	 *            the current group for filtering searches
	 */
	
	public HTMLUserHandle(final String loginName, final String password,
			final String authenticationUserName, final boolean isChangePassword,
			final boolean changePasswordAllowed, 
			final boolean isAuthorized, final boolean isAdmin, final String groupName) {
				// In this signature isChangePassword comes before changePasswordAllowed. Both are
				// booleans, so swapped arguments still compile.
				this(loginName, password, authenticationUserName, changePasswordAllowed, isAuthorized, isAdmin);
				this.isChangePassword = isChangePassword;
				this.groupname = groupName;
	}
	
	/**
	 * Creates a user handle with the information whether the user has to change
	 * his password.
	 * 
	 * @param loginName
	 *            id of the user
	 * @param password
	 *            user password
	 * @param authenticationUserName
	 *            user name entered for authentication (mostly identical to the loginName)
	 * @param isChangePassword
	 *            whether the user has to change his password
	 * @param changePasswordAllowed
	 *            whether or not the user name supports the change password function
	 * @param isAuthorized
	 *            whether the user credentials are valid or not
	 * @param isAdmin
	 *            whether or not the user has admin rights
	 */
	
	public HTMLUserHandle(final String loginName, final String password,
			final String authenticationUserName, final boolean isChangePassword,
			final boolean changePasswordAllowed, 
			final boolean isAuthorized, final boolean isAdmin) {
				// Same as the eight-argument form, but groupname stays null until setGroupname.
				this(loginName, password, authenticationUserName, changePasswordAllowed, isAuthorized, isAdmin);
				this.isChangePassword = isChangePassword;
	}

	public boolean isChangePassword() {
		return isChangePassword;
	}

	public void setChangePassword(boolean isChangePassword) {
		this.isChangePassword = isChangePassword;
	}

	/**
	 * Returns the password.
	 * 
	 * @return the password
	 */
	public String getPassword() {
		// Null for handles created without credentials.
		return password;
	}

	/**
	 * Returns the login name of the user.
	 * 
	 * @return the login name of the user
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * Returns the user name given for the authentication request.
	 * 
	 * @return the user name
	 */
	public String getAuthenticationUserName() {
		return this.authenticationUserName;
	}

	/**
	 * @return the changePasswordAllowed
	 */
	public final boolean isChangePasswordAllowed() {
		return changePasswordAllowed;
	}
	/**
	 * 
	 * @return the authorized
	 */
	public boolean isAuthorized() {
		// authorized, isAdmin and changePasswordAllowed have no setters and are fixed at
		// construction.
		return authorized;
	}

	public boolean isSystemAccountUser() {
		// Only the deprecated no-argument constructor sets this to true, and there is no setter.
		return isSystemAccountUser;
	}

	/**
	 * 
	 * @return true if the user has admin rights
	 */
	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * @return the host
	 */
	public String getHost() {
		return host;
	}

	/**
	 * @param host
	 *            the host of the client
	 */
	public void setHost(final String host) {
		this.host = host;
	}
	
	public String getJiveSessionID() {
		// Null until setJiveSessionID is called.
		return jiveSessionID;
	}

	public void setJiveSessionID(final String jiveSessionID) {
		this.jiveSessionID = jiveSessionID;
	}
	
	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(final String groupname) {
		this.groupname = groupname;
	}

	@Override
	public String toString() {
		// Password, session ID, lock duration, hcmUser and excluded nodes are left out of this
		// text.
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("HTMLUserHandle[");
		stringBuilder.append("login:").append(this.loginName);
		stringBuilder.append(",authenticationUserName:").append(this.authenticationUserName);
		stringBuilder.append(",isChangePassword:").append(this.isChangePassword);
		stringBuilder.append(",changePasswordAllowed:").append(this.changePasswordAllowed);
		stringBuilder.append(",host:").append(this.host);
		stringBuilder.append(",authorized:").append(this.authorized);
		stringBuilder.append(",isAdmin:").append(this.isAdmin);
		stringBuilder.append(",isSystemAccountUser:").append(this.isSystemAccountUser);
		stringBuilder.append(",groupname:").append(this.groupname);
		stringBuilder.append("]");
		return stringBuilder.toString();
	}

	public void setLockDuration(final long duration) {
		this.lockDuration = duration;
	}

	public long getLockDuration() {
		// Returns 0 until setLockDuration is called.
		return this.lockDuration;
	}

	public boolean isHcmUser() {
		return hcmUser;
	}

	public void setHcmUser(boolean hcmUser) {
		this.hcmUser = hcmUser;
	}
	
	public Set<String> getExcludedMSQNodes() {
		// Null until setExcludedMSQNodes; the set is stored and returned without copying.
		return this.excludedMSQNodes;
	}
	
	public void setExcludedMSQNodes(final Set<String> excludedMSQNodes) {
		this.excludedMSQNodes = excludedMSQNodes;
	}
}
