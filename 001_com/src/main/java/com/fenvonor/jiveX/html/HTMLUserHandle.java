/*
 * Carries a user's login, credentials, host and permission flags. The constructors chain into the
 * five-argument one, which always clears the system-account flag, so only the no-argument
 * constructor produces a system account user. The host stays null until setHost is called.
 */
package com.fenvonor.jiveX.html;

import java.io.Serializable;

public class HTMLUserHandle implements Serializable 
{ 

	private static final long serialVersionUID = -2905528429992422171L;

	private String loginName;
	private String password;
	private String host;
	private boolean isSystemAccountUser;
	private boolean authorized;
	private boolean isAdmin;
	private String authenticationUserName;
	
	
	/**
	 * The flag must be set after the chained call, because that call resets it to false; the
	 * result is an authorized, non-admin system user with an empty login and null password.
	 */
	public HTMLUserHandle()
	{
		this( "", true );
		this.isSystemAccountUser = true;
	}

	
	
	/**
	 * Leaves password and authentication user name null and the user non-admin.
	 */
	public HTMLUserHandle( String loginName, boolean authorized )
	{
		this( loginName, null, null, authorized, false );		
	}

	
	
	public HTMLUserHandle( String loginName, String password, String authenticationUserName, boolean authorized, boolean isAdmin )
	{
		this.loginName = loginName;
		this.password = password;
		this.authenticationUserName = authenticationUserName;
		this.authorized = authorized;
		this.isAdmin = isAdmin;
		this.isSystemAccountUser = false;
	}


	
	public String getPassword() 
	{
		return password;
	}
	
	
	public String getLoginName()
	{
		return loginName;
	} 
	
	
	
	public String getAuthenticationUserName()
	{
		return authenticationUserName;
	}
	
	
	
	public boolean isAuthorized()
	{
		return authorized;
	}
	
	
	public boolean isSystemAccountUser()
	{
		return isSystemAccountUser;
	}
	

	public boolean isAdmin()
	{
		return isAdmin;
	}
	
	
	public String getHost()
	{
		return host;
	}
	
	
	
	public void setHost( String host )
	{
		this.host = host;
	}
	
	
	
	@Override
	public String toString()
	{
		// The password field is left out of this text.
		StringBuffer stringBuffer = new StringBuffer();
		
		stringBuffer.append( "HTMLUserHandle[" );
		         stringBuffer.append( "login:" ).append( loginName );
		stringBuffer.append( ",authenticationUserName:" ).append( authenticationUserName );
		stringBuffer.append( ",host:" ).append( host );
		stringBuffer.append( ",authorized:" ).append( authorized );
		stringBuffer.append( ",isAdmin:" ).append( isAdmin );
		stringBuffer.append( ",isSystemAccountUser" ).append( isSystemAccountUser );
		stringBuffer.append( "]" );

		return stringBuffer.toString();
	}
	
	
}
