/*
 * Checked exception that waitForTimeout throws when a run ends in the ABORTED state.
 */
package com.fenvonor.tools.lang.process;

public class VProcessAbortedException extends VProcessException {
    private static final long serialVersionUID = -3495926016676002533L;

    public VProcessAbortedException(String message) {
        super(message);
    }
}
