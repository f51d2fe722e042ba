/*
 * Checked exception raised when no image producer is registered for a flavor.
 */
package com.fenvonor.jiveX.viewer.model.imagelist;

public class NoMatchingProducerRegisteredException extends Exception {

    public NoMatchingProducerRegisteredException(String message) {
        super(message);
    }

}
