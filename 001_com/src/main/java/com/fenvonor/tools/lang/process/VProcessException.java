/*
 * Checked base exception for command-process failures; start() throws it when a run is active, and
 * VProcessAbortedException extends it.
 */
package com.fenvonor.tools.lang.process;

public class VProcessException extends Exception {
    private static final long serialVersionUID = -4231775704158169990L;

    public VProcessException() {
        super();
    }

    public VProcessException(String message) {
        super(message);
    }

    public VProcessException(String message, Throwable cause) {
        super(message, cause);
    }
}
