/*
 * Request for user-group information: either the list of user groups or the users of a named
 * group, chosen by a command number that is checked against COMMANDS at construction.
 */
package com.fenvonor.jiveX.general.message;

import java.util.HashSet;
import java.util.Set;

public class UserGroupInfoRequestMessage implements JiveMessage {
	
	private static final long serialVersionUID = -18982989827L;
	
	public static final String id = "UserGroupInfoRequestMessage";
	
	public static final int COMMAND_GET_USER_GROUPS = 1;
	
	public static final int COMMAND_USERS_BY_GROUP = 2;
	
	public static final Set<Integer> COMMANDS = new HashSet<Integer>();

	static {
		COMMANDS.add(COMMAND_GET_USER_GROUPS);
		COMMANDS.add(COMMAND_USERS_BY_GROUP);
	}
	private final int command;
	private final String groupName;

	public UserGroupInfoRequestMessage(int command, String groupName) {
		// Rejects any number other than 1 or 2, so every constructed message carries a known
		// command; groupName is not checked.
		if (!COMMANDS.contains(Integer.valueOf(command)))
			throw new IllegalArgumentException("Unknown command '" + command + "'");
		this.command = command;
		this.groupName = groupName;
	}

	public int getCommand() {
		return command;
	}

	public String getGroupName() {
		return groupName;
	}
	
	@Override
	public String toString() {
		return id;
	}

}
