/*
 * Abstract base for worklist request messages; it declares no state of its own.
 */
package com.fenvonor.jiveX.general.message;

public abstract class ClientWorklistRequestMessage implements JiveMessage {

    private static final long serialVersionUID = -3160195296830345164L;

    public ClientWorklistRequestMessage() {
    }

}
