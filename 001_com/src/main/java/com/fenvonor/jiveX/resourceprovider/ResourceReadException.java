package com.fenvonor.jiveX.resourceprovider;

import java.rmi.RemoteException;

/**
 * Special exception to signal that a resource could be found, but could not be read.
 * 
 */
public class ResourceReadException extends RemoteException {

    /**
     * A fixed serialVersionUID keeps serialized instances compatible when this exception crosses
     * the RMI boundary.
     */
    private static final long serialVersionUID = -960956771324171292L;

    public ResourceReadException() {
        super();
    }

    public ResourceReadException(String msg) {
        super(msg);
    }

    public ResourceReadException(String msg, Throwable t) {
        super(msg, t);
    }

}
