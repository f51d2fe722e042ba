package com.fenvonor.jiveX.general.rmi.html;

import java.io.Serializable;

/**
 * This class containts information about a connected user.
 *  
 */
public class HTMLUserHandle implements Serializable {

	private static final long serialVersionUID = -2905528429992422171L;

	/**
	 * This is the login which is given at client side.
	 */
	private String loginName;

	/**
	 * The password the user has entered.
	 */
	private String password;

	/**
	 * The host name or IP-address, where the connection comes from.
	 */
	private String host;

	/**
	 * Nur diese/dieser Benutzer/in gilt als autorisiert.
	 */
	private boolean authorized;
	
	/**
	 * Ist dieser Benutzer ein Administrator.
	 */
	private boolean isAdmin;

	/**
	 * Meta-user which is needed for system tasks....
	 */
	private boolean isSystemAccountUser;

	/**
	 * Information about the connected name and maybe domain name.
	 */
	private String authenticationUserName;

	/**
	 * The information if the are changing passwords in this database allowed.
	 */
	private boolean changePasswordAllowed;

	/**
	 * This is the default constructor
	 */
	public HTMLUserHandle() {
		this("", true);
		this.isSystemAccountUser = true;
	}

	/**
	 * This is the constructor for an authorized or unauthorized user. Each user
	 * who has not entered a password will not be authorized.
	 * 
	 * @param loginName
	 *            ist der im GUI angegebene Loginname. Die Zuordnung zu einem
	 *            anderen Systemnamen ist über das "jivex.password" vorgegeben.
	 * @param authorized
	 *            ist der Parameter, in wieweit diese Verbindung für vertrauliche
	 *            Operationen autorisiert ist.
	 */
	public HTMLUserHandle(String loginName, boolean authorized) {
		this(loginName, null, null, false, authorized, false);
	}

	/**
	 * Dieser Konstruktor ist für angemeldete Benutzer, die im PasswordManager
	 * gehalten werden.
	 * 
	 * @param loginName
	 *            ist der eingetragene Name des Benutzers, der mit dem Loginnamen
	 *            assoziert ist
	 * @param password
	 *            ist das Klartextpassword des Benutzers
	 * @param authenticationUserName
	 *            ist der Name des Benutzers. Dieser muss nicht mit dem Loginname
	 *            übereinstimmen
	 * @param changePasswordAllowed
	 *            bestimmt, ob der Benutzer die Möglichkeit hat und bekommt
	 *            grundsätzlich das Recht, das Passwort zu ändern.
	 * @param authorized
	 *            bestimmt, wer als Autorisiert gilt und wer nicht
	 */
	public HTMLUserHandle(String loginName, String password,
			String authenticationUserName, boolean changePasswordAllowed, boolean authorized, boolean isAdmin) {
		this.loginName = loginName;
		this.password = password;
		this.authenticationUserName = authenticationUserName;
		this.changePasswordAllowed = changePasswordAllowed;
		this.authorized = authorized;
		this.isAdmin = isAdmin;
		this.isSystemAccountUser = false;
	}

	/**
	 * This method returns the password.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Returns the entered loginname. This is not necessarily equal to the
	 * system-user-account.
	 */
	public String getLoginName() {
		return loginName;
	}

	/**
	 * Returns the full user name. This is is not necessarily equal to the
	 * loginname, but mostly the same.
	 */
	public String getAuthenticationUserName() {
		return authenticationUserName;
	}

	/**
	 * Returns if the user has the grant to change the password in the pwd file.
	 */
	public final boolean isChangePasswordAllowed() {
		return changePasswordAllowed;
	}

	/**
	 * Returns details if the user is authorized to change all passwords or
	 * suchlike deep-security relevant tasks.
	 */
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Had an user who was not connected by his/her/its own name but connected
	 * as system account/ root user.
	 */
	public boolean isSystemAccountUser() {
		return isSystemAccountUser;
	}
	
	/**
	 * Returns true if this user has admin right.
	 */
	public boolean isAdmin(){
		return isAdmin;
		}
	 
	

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	/**
	 * return a string representation of this object.
	 * 
	 * @return combinated string of the handle's fields, without the password
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("HTMLUserHandle[login:").append(this.loginName);
		sb.append(",authenticationUserName:").append(this.authenticationUserName);
		sb.append(",changePasswordAllowed:").append(this.changePasswordAllowed);
		sb.append(",host:").append(this.host);
		sb.append(",authorized:").append(this.authorized);
		sb.append(",isAdmin:").append(this.isAdmin);
		sb.append(",isSystemAccountUser").append(this.isSystemAccountUser);
		sb.append("]");
		return sb.toString();
	}
}
