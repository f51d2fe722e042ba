/*
 * Checked exception with a message, outside the UserManagerException hierarchy.
 */
package com.fenvonor.jiveX.usermanager;

@SuppressWarnings( "serial" )
public class UserPersitentException extends Exception
{
    public UserPersitentException(String s) {
        super(s);
    }
}
