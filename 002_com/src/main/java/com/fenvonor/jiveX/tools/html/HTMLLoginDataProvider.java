package com.fenvonor.jiveX.tools.html;

/**
 * Supplies login credentials. The login name and the authentication user name are separate values.
 */
public interface HTMLLoginDataProvider
{
	/**
	 * @return the login name
	 */
	String getLoginName();

    /**
     * @return the authentication user name
     */
    String getAuthenticationUserName();

	/**
	 * @return the password
	 */
	String getLoginPwd();

	/**
	 * @return the admin mode
	 */
	boolean isAdmin();
}
