/*
 * Request asking for the user names of one group, with the group name as its only payload. The
 * identifier is a fixed string. Equality and hash code depend only on the group name, which the
 * constructor requires to be non-null.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor;

import java.util.Objects;

public class GetAllUserNamesInGroupRequestMessage implements UserConnectorRequestMessage {

	public final static String REQUEST_IDENTIFIER = "GetAllUserNamesInGroupRequestMessage";
	
	@Override
	public String getRequestIndentifier() {
		return REQUEST_IDENTIFIER;
	}
	
	/**
	 * This is package-private and not final, so code in this package can reassign it after
	 * construction.
	 */
	String groupName;
	
	public GetAllUserNamesInGroupRequestMessage(final String groupName) {
		this.groupName = Objects.requireNonNull(groupName);
	}
	
	public String getGroupName() {
		return groupName;
	}
	
	@Override
	public int hashCode() {
		return Objects.hashCode(groupName);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if ( obj == null || this.getClass() != obj.getClass()) {
			return false;
		} else {
			return (Objects.equals(this.groupName, ((GetAllUserNamesInGroupRequestMessage) obj).groupName));
		}
	}
	
	@Override
	public String toString() {
		// For the group "admins" this prints GetAllUserNamesInGroupRequestMessage
		// [groupName=admins].
		StringBuilder builder = new StringBuilder(getRequestIndentifier());
		builder.append(" [");
		builder.append("groupName=").append(getGroupName());
		builder.append("]");
		return builder.toString();
	}

}
