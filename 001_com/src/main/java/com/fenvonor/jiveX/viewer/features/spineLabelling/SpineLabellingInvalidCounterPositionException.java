/*
 * Checked exception that holds only a message string, so callers must declare or catch it.
 */
package com.fenvonor.jiveX.viewer.features.spineLabelling;

public class SpineLabellingInvalidCounterPositionException extends Exception {

    public SpineLabellingInvalidCounterPositionException(String message) {
        super(message);
    }
}
