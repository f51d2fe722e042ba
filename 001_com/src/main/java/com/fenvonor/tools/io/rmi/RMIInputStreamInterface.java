package com.fenvonor.tools.io.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * An interface like (a subset of) java.io.InputStream, but also with RMI and serializability features.
 * <p/>
 * RMI requires ALL method signatures to throw RemoteException.
 */
public interface RMIInputStreamInterface extends Remote {

    int available() throws RemoteException;

    /**
     * Closes the stream.
     *
     * @throws RemoteException
     */
    void close() throws RemoteException;

    // read operations
    int read() throws RemoteException;

    /**
     * Returns up to length bytes, possibly fewer; the adapter treats a null result as end of
     * stream.
     */
    byte[] read(int length) throws RemoteException;

    void reset() throws RemoteException;

    long skip(long bytes) throws RemoteException;

    RMIPipe transfer(int pipeId) throws RemoteException;

    /**
     * copyLimit caps the bytes sent into the pipe; Integer.MIN_VALUE means no cap.
     */
    RMIPipe transfer(int pipeId, int copyLimit) throws RemoteException;
}
