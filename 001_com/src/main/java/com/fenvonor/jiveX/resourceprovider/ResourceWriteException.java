package com.fenvonor.jiveX.resourceprovider;

import java.rmi.RemoteException;

/**
 * Special exception to signal that a resource could NOT be written.
 * 
 */
public class ResourceWriteException extends RemoteException {

    /**
     * A fixed serialVersionUID keeps the serialized form stable for RMI transport of this
     * exception.
     */
    private static final long serialVersionUID = 4623646136997233387L;

    public ResourceWriteException() {
        super();
    }

    public ResourceWriteException(String msg) {
        super(msg);
    }

    public ResourceWriteException(String msg, Throwable t) {
        super(msg, t);
    }

}
