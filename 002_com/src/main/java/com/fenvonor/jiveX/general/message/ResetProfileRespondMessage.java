package com.fenvonor.jiveX.general.message;

/**
 * Diese Nachricht meldet dem Client zurueck, dass das
 * Zuruecksetzen des Profiles erfolgreich war.
 */
public class ResetProfileRespondMessage implements JiveMessage {

    /**
     * toString returns only this id, so the log names just the message type.
     */
    public final static String id = "ResetProfileRespondMessage";

    private static final long serialVersionUID = -4583586049550381081L;

    public String toString() {
        return id;
    }

}
