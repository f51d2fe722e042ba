/*
 * Signals that a group looked up by name does not exist, naming it in the message.
 */
package com.fenvonor.jiveX.general.data.user;

public class GroupNotExistException extends UserManagerException {
	
	private static final long serialVersionUID = 2L;

	public GroupNotExistException (String p_name){
		super("Group with name: "+p_name+" does not exist");
	}
	
}
