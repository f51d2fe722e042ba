package com.fenvonor.jiveX.general.data.user;

/**
 * An instance of UserNotExistException indicates that a user refered by its login is not found in the datasource.
 * 
 */
public class UserNotExistException extends UserManagerException {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the Exception, pointing out that the user, refered by its login, is not found in the datasource.
	 * @param login - The user's login
	 */
	public UserNotExistException(String login) {
		super("user with login: " + login + " does not exist");
	}
}
