/*
 * Reply to a user-group request that echoes the command number and holds the group and user name
 * lists passed in, stored by reference.
 */
package com.fenvonor.jiveX.general.message;

import java.util.List;

public class UserGroupInfoResponseMessage implements JiveMessage {
	
	private static final long serialVersionUID = -132748784654L;
	
	public static final String id = "UserGroupInfoResponseMessage";
	
	private final int responseCommand;
	private final List<String> userNames;
	private final List<String> groupNames;

	/**
	 * Mind the argument order: group names come before user names.
	 */
	public UserGroupInfoResponseMessage(int command, List<String> groupNames, List<String> userNames) {
		this.responseCommand = command;
		this.groupNames = groupNames;
		this.userNames = userNames;
	}

	public int getResponseCommand() {
		return responseCommand;
	}
	
	public List<String> getGroupNames() {
		return groupNames;
	}

	public List<String> getUserNames() {
		return userNames;
	}
	
	@Override
	public String toString() {
		return id;
	}

}
