/*
 * User-manager exception whose message names a group that does not exist.
 */
package com.fenvonor.jiveX.general.data.user;

public class GroupNotExistException extends UserManagerException
{
	private static final long serialVersionUID = 2L;

	public GroupNotExistException(String name)
	{
		super("Group with name: " + name + " does not exist");
	}
}
