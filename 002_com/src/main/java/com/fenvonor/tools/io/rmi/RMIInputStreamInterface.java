package com.fenvonor.tools.io.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Provides access to a stream over an RMI call. The actual bytes are sent by a pipe.
 */
public interface RMIInputStreamInterface extends Remote {
    void close() throws java.rmi.RemoteException;

    int read() throws RemoteException;
    int available() throws RemoteException;
    long skip(long n) throws RemoteException;

    void reset() throws RemoteException;

    byte[] read(int len) throws RemoteException;

    /**
     * The returned pipe uses the given streamId, which must match a registration made by a
     * server-side RMIPipe; maxBytes caps the bytes it writes.
     */
    RMIPipe transfer(long streamId) throws RemoteException;
    RMIPipe transfer(long streamId, int maxBytes) throws RemoteException;
}
