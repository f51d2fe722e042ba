/*
 * Unchecked exception carrying only a message; callers need not declare it.
 */
package com.fenvonor.dicomTk.criteria;

public class IllegalOperationException extends RuntimeException {

    public IllegalOperationException(String message) {
        super(message);
    }
}
