/*
 * A checked exception with a message and an optional cause, which callers must either catch or
 * declare.
 */
package com.fenvonor.jiveX.tools.criteria;

public class UnknownCriterionException extends Exception {

    static final long serialVersionUID = -195262998986258L;

    public UnknownCriterionException(String message) {
        super( message );
    }

    public UnknownCriterionException(String message, Throwable t) {
        super( message, t );
    }
}
