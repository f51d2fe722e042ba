/*
 * Signals a login with no matching user and names that login in the message.
 */
package com.fenvonor.jiveX.usermanager;

@SuppressWarnings( "serial" )
public class UserNotExistException extends UserManagerException
{
    public UserNotExistException(String login) {
        super("user with login: " + login + " does not exist");
    }
}
