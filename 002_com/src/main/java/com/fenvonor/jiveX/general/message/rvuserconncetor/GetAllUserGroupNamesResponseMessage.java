package com.fenvonor.jiveX.general.message.rvuserconncetor;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Carries a status string and the set of user group names returned to a user connector request.
 * The constructor rejects null for either value, so both getters never return null. Equality and
 * hashing depend on both values and on the exact runtime class.
 */
public class GetAllUserGroupNamesResponseMessage implements UserConnectorResponseMessage {
    private String status = "OK";
    /**
     * Both initial values are always replaced in the constructor.
     */
    private Set<String> userGroupNames = new HashSet<>();

    public GetAllUserGroupNamesResponseMessage(final String status, final Set<String> userGroupNames) {
        this.status = Objects.requireNonNull(status);
        // Keeps the caller's set by reference, so later changes to that set change this message,
        // its hash code and its equality.
        this.userGroupNames = Objects.requireNonNull(userGroupNames);
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    public Set<String> getUserGroupNames() {
        return this.userGroupNames;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.status, this.userGroupNames);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        // Comparing with getClass means an instance of a subclass never equals an instance of this
        // class.
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        final GetAllUserGroupNamesResponseMessage other = (GetAllUserGroupNamesResponseMessage) obj;
        return Objects.equals(this.status, other.status) && Objects.equals(this.userGroupNames, other.userGroupNames);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("GetAllUserGroupNamesResponseMessage");
        builder.append(" [");
        builder.append("status=").append(this.getStatus());
        // The names are joined in the set's own iteration order, so with a HashSet the order in
        // the output is not fixed.
        builder.append(", groupNames={").append(String.join(",", this.getUserGroupNames()))
                .append("}");
        builder.append("]");
        return builder.toString();
    }

}
