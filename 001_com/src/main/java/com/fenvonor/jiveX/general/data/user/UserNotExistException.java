package com.fenvonor.jiveX.general.data.user;

public class UserNotExistException extends UserManagerException
{
	private static final long serialVersionUID = 1L;

	/**
	 * create new UserNotExistException
	 * 
	 * @param aPropr
	 *            user login
	 */
	public UserNotExistException(String aPropr)
	{
		// The message embeds the login, e.g. "user with login: x does not exist".
		super("user with login: " + aPropr + " does not exist");
	}
}
