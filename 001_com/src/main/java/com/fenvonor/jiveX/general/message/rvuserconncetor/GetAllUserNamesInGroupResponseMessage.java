/*
 * Response carrying a status string and the set of user names in the requested group. The
 * constructor is the only way to set either field, and it rejects null for both, so getStatus and
 * getUserNames never return null. Equality and hash code use the status and the set together.
 */
package com.fenvonor.jiveX.general.message.rvuserconncetor;

import com.fenvonor.jiveX.general.message.rvuserconncetor.enumeration.ResponseStatusCode;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class GetAllUserNamesInGroupResponseMessage implements UserConnectorResponseMessage {
	
	/**
	 * The constructor always replaces these defaults.
	 */
	private String statusCode = ResponseStatusCode.OK;
	private Set<String> allUserNames = new HashSet<String>();
	
	public GetAllUserNamesInGroupResponseMessage(final String statusCode, final Set<String> userNames) {
		this.statusCode = Objects.requireNonNull(statusCode);
		this.allUserNames = Objects.requireNonNull(userNames);
	}
	
	@Override
	public String getStatus() {
		return statusCode;
	}
	
	public Set<String> getUserNames() {
		return allUserNames;
	}
	
	@Override
	public int hashCode() {
		return Objects.hash(statusCode, allUserNames);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		} else {
			return (Objects.equals(this.statusCode, ((GetAllUserNamesInGroupResponseMessage) obj).statusCode) && Objects.equals(this.allUserNames, ((GetAllUserNamesInGroupResponseMessage) obj).allUserNames));
		}
	}
	
	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder("GetAllUserNamesInGroupResponseMessage");
		builder.append(" [");
		builder.append("status=").append(getStatus());
		// Names join with commas in the given set's iteration order; an empty set prints
		// userNames={}.
		builder.append(", userNames={").append(String.join(",", getUserNames())).append("}");
		builder.append("]");
		return builder.toString();
	}

}
