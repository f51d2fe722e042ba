package com.fenvonor.jiveX.general.message.rvuserconncetor;

import java.util.Objects;

/**
 * Asks a user connector for the user names in one group and identifies itself through a fixed
 * request identifier. The group name may not be null and is the only value used for equality,
 * hashing and output.
 */
public class GetAllUserNamesInGroupRequestMessage implements UserConnectorRequestMessage {
    public static final String REQUEST_IDENTIFIER = "GetAllUserNamesInGroupRequestMessage";

    @Override
    public String getRequestIndentifier() {
        // The same constant is returned for every instance and also starts the toString output.
        return REQUEST_IDENTIFIER;
    }

    /**
     * Declared after the method and without a modifier, so code in the same package can change it
     * and thereby change equality and hash code.
     */
    String groupName;

    public GetAllUserNamesInGroupRequestMessage(final String groupName) {
        // Throws NullPointerException for a null group name, so the group name is never null after
        // construction.
        this.groupName = Objects.requireNonNull(groupName);
    }

    public String getGroupName() {
        return this.groupName;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.groupName);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        final GetAllUserNamesInGroupRequestMessage other = (GetAllUserNamesInGroupRequestMessage) obj;
        return Objects.equals(this.groupName, other.groupName);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder(this.getRequestIndentifier());
        builder.append(" [");
        builder.append("groupName=").append(this.getGroupName());
        builder.append("]");
        return builder.toString();
    }
}
