package com.fenvonor.dicomTk.model.internalpstate;

/**
 * The default does nothing, so implementers override it only when their state needs adjusting
 * before it is written.
 */
public interface TextObjectXMLInterface {
    /**
     * Called before writing to pstate XML format.
     */
    public default void prepareForPersistance() {
    };

}
