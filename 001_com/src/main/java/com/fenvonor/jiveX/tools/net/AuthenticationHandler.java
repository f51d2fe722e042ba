/*
 * Declares a handler that takes a user name and password and reports whether authentication
 * succeeded.
 */
package com.fenvonor.jiveX.tools.net;

public interface AuthenticationHandler {

	public void setUserName(String name);

	public void setPassword(String password);
	
	public boolean isAuthenticated(); 
	
}
