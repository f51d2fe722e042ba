/*
 * Holds a fixed text, and toString returns that text itself, null included.
 */
package com.fenvonor.jiveX.general.message;

/**
 * Message object containing a textual description.
 */
public class DescriptionMessage implements JiveMessage {

    private final String description;
    
    public DescriptionMessage(String description) {
        this.description = description;
    }

    public String toString() {
        return description;
    }
}
