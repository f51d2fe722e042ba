/*
 * Remote contract for writing to an OutputStream in another JVM; RMIOutputStreamImpl implements it
 * on the server and RemoteOutputStream adapts it back to java.io.OutputStream on the client.
 */
package com.fenvonor.tools.io.rmi;

public interface RMIOutputStreamInterface extends java.rmi.Remote {
	
	/** @see java.io.OutputStream#write(int) */
	public void write(int b) throws java.rmi.RemoteException;
	
	/** @see java.io.OutputStream#write(byte[], int, int) */
	public void write(byte[] buffer, int off, int length) throws java.rmi.RemoteException;
	
	/** @see java.io.OutputStream#close() */
	public void close() throws java.rmi.RemoteException;

	public long getPipeKey() throws java.rmi.RemoteException;

	public void transfer(RMIPipe pipe) throws java.rmi.RemoteException;

}
