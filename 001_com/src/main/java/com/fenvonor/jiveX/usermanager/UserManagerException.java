/*
 * Checked exception carrying a message for failures in user management.
 */
package com.fenvonor.jiveX.usermanager;

@SuppressWarnings( "serial" )
public class UserManagerException extends Exception
{
		public UserManagerException(String s) {
				super(s);
		}
}
