/*
 * Checked exception for group lookups and updates whose message wraps the given text as "Group
 * with name: ... does not exist".
 */
package com.fenvonor.jiveX.usermanager;

public class GroupNotExistException extends UserManagerException {

	public GroupNotExistException(String name) {
		super("Group with name: " + name + " does not exist");
	}

}
