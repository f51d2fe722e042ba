package com.fenvonor.jiveX.viewer.features.ab.aa.hierarchy;

import java.util.Objects;

/**
 * A reference to a presentation state in the hierarchy. Instances of this class do not contain an actual
 * presentation state object but just a reference/pointer to one uniquely identified by a UID.
 */
public class ItemRef {

    /**
     * The image UID joined through HostPort.join with a frame number, or with -1 when no specific
     * frame applies.
     */
    private final String uid;

    /*
     * Public
     */

    /**
     * Creates a new reference to a presentation state with given UID.
     *
     * @param uid presentation state UID
     */
    public ItemRef(String uid) {
        this.uid = uid;
    }

    /**
     * Gets the presentation state UID.
     *
     * @return unique identifier
     */
    public String getUid() {
        return uid;
    }

    /**
     * Equal by UID only; a null UID makes equals throw, while hashCode still works.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof ItemRef &&
                this.getUid().equals(((ItemRef) obj).getUid()));
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getUid());
    }
}
