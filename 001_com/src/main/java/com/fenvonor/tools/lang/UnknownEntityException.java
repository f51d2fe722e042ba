/*
 * An unchecked exception with an optional message, which callers need not declare or catch.
 */
package com.fenvonor.tools.lang;

public class UnknownEntityException extends RuntimeException {

    public UnknownEntityException() {
        super();
    }

    public UnknownEntityException(String message) {
        super(message);
    }

}
