/*
 * Checked exception carrying only a message, such as a broken stream header.
 */
package com.fenvonor.tools.security;

public class CipherException extends Exception {

    public CipherException(String message) {
        super(message);
    }

}
