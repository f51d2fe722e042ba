/*
 * Client-side OutputStream that forwards write and close calls to a remote
 * RMIOutputStreamInterface, turning RemoteException into IOException.
 */
package com.fenvonor.tools.io.rmi;

import java.io.IOException;
import java.io.OutputStream;

public class RemoteOutputStream extends java.io.OutputStream {

	private final RMIOutputStreamInterface out;

	public RemoteOutputStream(RMIOutputStreamInterface out) {
		super();
		this.out = out;
	}

	@Override
	public void write(int b) throws IOException {
		try {
			out.write(b);
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		try {
			out.write(b, off, len);
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			out.close();
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	public void transfer(OutputStream out)  throws java.io.IOException {
		try {
			// Registers out in this JVM's RMIPipe registry under a new key, then passes the pipe
			// as the argument of the remote transfer call.
			RMIPipe pipe = new RMIPipe(out);
			this.out.transfer(pipe);
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}
}
