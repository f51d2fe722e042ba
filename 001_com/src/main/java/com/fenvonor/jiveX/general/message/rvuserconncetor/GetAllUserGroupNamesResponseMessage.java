/*
 * Response carrying a status string and the set of all user group names. The constructor is the
 * only way to set either field, and it rejects null for both, so the getters never return null.
 * Equality and hash code combine the status and the set.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor;

import com.fenvonor.jiveX.general.message.rvuserconncetor.enumeration.ResponseStatusCode;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class GetAllUserGroupNamesResponseMessage implements UserConnectorResponseMessage {

	/**
	 * These defaults are always overwritten by the constructor.
	 */
	private String statusCode = ResponseStatusCode.OK;
	private Set<String> allUserGroupNames = new HashSet<String>();
	
	public GetAllUserGroupNamesResponseMessage(final String statusCode, final Set<String> userGroupNames) {
		this.statusCode = Objects.requireNonNull(statusCode);
		this.allUserGroupNames = Objects.requireNonNull(userGroupNames);
	}
	
	@Override
	public String getStatus() {
		return statusCode;
	}
	
	public Set<String> getUserGroupNames() {
		return allUserGroupNames;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(statusCode, allUserGroupNames);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		} else {
			return (Objects.equals(this.statusCode, ((GetAllUserGroupNamesResponseMessage) obj).statusCode) && Objects.equals(this.allUserGroupNames, ((GetAllUserGroupNamesResponseMessage) obj).allUserGroupNames));
		}
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder("GetAllUserGroupNamesResponseMessage");
		builder.append(" [");
		builder.append("status=").append(getStatus());
		// Names are joined by commas in the set's iteration order, which depends on the Set passed
		// in; {"a","b"} may print as groupNames={b,a}.
		builder.append(", groupNames={").append(String.join(",", getUserGroupNames())).append("}");
		builder.append("]");
		return builder.toString();
	}
}
