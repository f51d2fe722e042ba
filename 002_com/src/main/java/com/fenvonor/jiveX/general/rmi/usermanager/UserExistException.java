/*
 * Checked exception signalling a duplicate login, with the login embedded in its message.
 */
package com.fenvonor.jiveX.general.rmi.usermanager;

import com.fenvonor.jiveX.general.data.user.UserManagerException;

public class UserExistException extends UserManagerException {

    public UserExistException(String login) { super("user with login: "+login+" already exists");}

}
