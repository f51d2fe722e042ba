package com.fenvonor.jiveX.usermanager;

/**
 * Referenced group does not exist in the database.
 */
public class GroupNotExistException extends UserManagerException {
	/**
	 * The name is put into the message as given; null appears as "null".
	 */
	public GroupNotExistException(String groupname) {
		super("Group with name: " + groupname + " does not exist");
	}
}
