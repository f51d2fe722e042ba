package com.fenvonor.jiveX.general.rmi.offlineimport.handler;

/**
 * Exception to be thrown by any client of the web service that wants to 
 * indicate that the ImportWorker service is not running. This exception
 * is a checked exception derived from java.lang.Exception, such that no
 * RuntimeException handling is necessary.
 * 
 *
 */
public class RestoreServiceNotRunningException extends Exception {
    /**
     * Fixed serialVersionUID keeps this checked exception deserializable when it crosses an RMI
     * boundary; both ends must use the same value.
     */
    private static final long serialVersionUID = -8149131943788415473L;

    public RestoreServiceNotRunningException() {
    }

    public RestoreServiceNotRunningException(String message) {
        super(message);
    }

    public RestoreServiceNotRunningException(Throwable cause) {
        super(cause);
    }

    public RestoreServiceNotRunningException(String message, Throwable cause) {
        super(message, cause);
    }
}
