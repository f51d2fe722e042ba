/*
 * Holds a user's name, password, last login, host and test-database flag; rights are set together
 * as one int and checked one int at a time.
 */
package com.fenvonor.jiveX.tools.license;

// Access to the jiveX-User and its rights
public interface LicenseManagerUserInterface
{
	public boolean hasUserRight( int right );
	public void setUserRights( int rights );
	public String getUserName();
	public void setUserName(String userName);
	public String getUserPassword();
	public void setUserPassword(String userPassword);
	public void setLastLogin(String lastLogin);
	public void setHost(String host);
	public boolean isTestDatabaseUser();
}
