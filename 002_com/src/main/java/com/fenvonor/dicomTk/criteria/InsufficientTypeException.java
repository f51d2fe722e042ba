/*
 * Checked exception carrying only a message; callers must catch or declare it.
 */
package com.fenvonor.dicomTk.criteria;

public class InsufficientTypeException extends Exception {
    public InsufficientTypeException(String message) {
        super(message);
    }
}
