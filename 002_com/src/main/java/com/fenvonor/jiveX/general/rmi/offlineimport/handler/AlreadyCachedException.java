package com.fenvonor.jiveX.general.rmi.offlineimport.handler;

/**
 * Exception to be thrown by the restore process if all needed information is 
 * available already and a next server should be contacted to cache the item.
 * 
 *
 */
public class AlreadyCachedException extends Exception {
    /**
     * Fixed serialVersionUID lets both ends of an RMI call deserialize this exception; changing it
     * on only one side makes deserialization fail.
     */
    private static final long serialVersionUID = 4986120891760343236L;

    public AlreadyCachedException() {
    }

    public AlreadyCachedException(String message) {
        super(message);
    }

    public AlreadyCachedException(Throwable cause) {
        super(cause);
    }

    public AlreadyCachedException(String message, Throwable cause) {
        super(message, cause);
    }
}
