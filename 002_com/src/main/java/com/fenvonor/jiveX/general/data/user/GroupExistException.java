/*
 * User-manager exception whose message names a group that already exists.
 */
package com.fenvonor.jiveX.general.data.user;

public class GroupExistException extends UserManagerException
{
	private static final long serialVersionUID = 1L;

	public GroupExistException(String name)
	{
		super("Group with name: " + name + " exists");
	}
}
