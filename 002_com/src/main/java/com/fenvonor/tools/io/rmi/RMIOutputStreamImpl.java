/*
 * Server side of a remote output stream: wraps a local OutputStream, registers it in RMIPipe under
 * a new key, exports itself over RMI, and forwards write and close calls to the stream, wrapping
 * IOException in RemoteException.
 */
package com.fenvonor.tools.io.rmi;

import com.fenvonor.rmi.PortrangeExport;

import java.io.OutputStream;
import java.rmi.RemoteException;

public class RMIOutputStreamImpl extends java.rmi.server.RemoteObject implements RMIOutputStreamInterface {

	private static final int RMI_PORT = Integer.getInteger("jx.rmi.iostream.port", 3723);

	private static final long serialVersionUID = -6659872074325451658L;
	private OutputStream out;
	private RMIPipe pipe;

	public RMIOutputStreamImpl(OutputStream out) throws java.io.IOException {
		super();
		this.out = out;
		// Registration happens before export, so an RMIPipe deserialized in this JVM with this key
		// writes into out.
		pipe = new RMIPipe(out);
		PortrangeExport.exportObject(this, RMI_PORT);
	}

	@Override
	public void write(int b) throws RemoteException {
		try {
			out.write(b);
		} catch (java.io.IOException e) {
			throw new java.rmi.RemoteException("IOException on the server", e);
		}
	}

	@Override
	public void write(byte[] buffer, int off, int length) throws RemoteException {
		try {
			out.write(buffer, off, length);
		} catch (java.io.IOException e) {
			throw new java.rmi.RemoteException("IOException on the server", e);
		}
	}

	@Override
	public void close() throws RemoteException {
		try {
			out.close();
		} catch (java.io.IOException e) {
			throw new java.rmi.RemoteException("IOException on the server", e);
		}
	}

	@Override
	public long getPipeKey() {
		return pipe.getPipeId();
	}

	@Override
	public void transfer(RMIPipe pipe) {
		// here nothing to do, has been started by the remote pipe
	}
}
