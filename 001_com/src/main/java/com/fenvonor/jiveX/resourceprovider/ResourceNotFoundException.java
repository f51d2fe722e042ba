package com.fenvonor.jiveX.resourceprovider;

import java.rmi.RemoteException;

/**
 * Special exception to signal that a resource was not found.
 * 
 */
public class ResourceNotFoundException extends RemoteException {

    /**
     * A fixed serialVersionUID keeps instances readable when sent over RMI between client and
     * server.
     */
    private static final long serialVersionUID = -5633072999426192906L;

    public ResourceNotFoundException() {
        super();
    }

    public ResourceNotFoundException(String msg) {
        super(msg);
    }

    public ResourceNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }

}
