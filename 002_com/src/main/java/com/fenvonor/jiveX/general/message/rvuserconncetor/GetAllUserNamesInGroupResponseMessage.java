package com.fenvonor.jiveX.general.message.rvuserconncetor;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Returns a status string and the set of user names found in a group. The constructor rejects null
 * for either argument, so neither getter returns null. Equality and the hash code combine both
 * values and require the exact same class.
 */
public class GetAllUserNamesInGroupResponseMessage implements UserConnectorResponseMessage {
    private String status = "OK";
    /**
     * Both initial values are always replaced in the constructor.
     */
    private Set<String> userNames = new HashSet<>();

    public GetAllUserNamesInGroupResponseMessage(final String status, final Set<String> userNames) {
        this.status = Objects.requireNonNull(status);
        // Stores the caller's set directly, so changes made to it afterwards are seen by this
        // message.
        this.userNames = Objects.requireNonNull(userNames);
    }

    @Override
    public String getStatus() {
        return this.status;
    }

    public Set<String> getUserNames() {
        return this.userNames;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.status, this.userNames);
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        // With getClass, a subclass instance is never equal to an instance of this class, even
        // with identical contents.
        if ((obj == null) || (getClass() != obj.getClass()))
            return false;
        final GetAllUserNamesInGroupResponseMessage other = (GetAllUserNamesInGroupResponseMessage) obj;
        return Objects.equals(this.status, other.status) && Objects.equals(this.userNames, other.userNames);
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("GetAllUserNamesInGroupResponseMessage");
        builder.append(" [");
        builder.append("status=").append(this.getStatus());
        // The joined names follow the set's iteration order, which is not fixed for a HashSet.
        builder.append(", userNames={").append(String.join(",", this.getUserNames())).append("}");
        builder.append("]");
        return builder.toString();
    }

}
