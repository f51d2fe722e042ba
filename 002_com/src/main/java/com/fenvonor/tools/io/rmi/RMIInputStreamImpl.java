/*
 * Server side of a remote input stream: wraps a local InputStream, exports itself over RMI when
 * constructed, and forwards each remote call to that stream, wrapping IOException in
 * RemoteException. RemoteInputStream is the client that calls these methods. For bulk copying,
 * transfer returns an RMIPipe holding the stream, and serializing that pipe back to the caller
 * streams the data in chunks.
 */
package com.fenvonor.tools.io.rmi;

import com.fenvonor.rmi.PortrangeExport;

import java.io.InputStream;
import java.rmi.RemoteException;

public class RMIInputStreamImpl extends java.rmi.server.RemoteObject implements RMIInputStreamInterface {

	/**
	 * Port read once at class load from the system property jx.rmi.iostream.port, 3723 when the
	 * property is unset.
	 */
	private static final int RMI_PORT = Integer.getInteger("jx.rmi.iostream.port", 3723);

	private static final long serialVersionUID = 4113742498054574749L;
	private InputStream in;
	/**
	 * Kept between read(int) calls, so repeated requests for the same length reuse one array
	 * instead of allocating a new one.
	 */
	private byte[] buffer;

	public RMIInputStreamImpl(InputStream in) throws RemoteException {
		this.in = in;
		PortrangeExport.exportObject(this, RMI_PORT);
	}

	@Override
	public int available() throws RemoteException {
		try {
			return in.available();
		} catch (java.io.IOException ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public void close() throws RemoteException {
		try {
			in.close();
		} catch (java.io.IOException ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public int read() throws RemoteException {
		try {
			return in.read();
		} catch (java.io.IOException ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public byte[] read(int length) throws RemoteException {
		try {
			if ((buffer == null) || (length != buffer.length)) {
				buffer = new byte[length];
			}
			int i = in.read(buffer, 0, length);
			// End of stream becomes null, which RemoteInputStream turns back into -1; a short read
			// is copied to an exact-size array so the caller can use its length as the count.
			if (i == -1) {
				return null;
			} else if (i != length) {
				byte[] ret = new byte[i];
				System.arraycopy(buffer, 0, ret, 0, i);
				return ret;
			}
			return buffer;
		} catch (java.io.IOException ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public void reset() throws RemoteException {
		try {
			in.reset();
		} catch (java.io.IOException ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public long skip(long n) throws RemoteException {
		try {
			return in.skip(n);
		} catch (java.io.IOException ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public RMIPipe transfer(int key) throws RemoteException {
		try {
			// Any exception from building the pipe, checked or not, is wrapped as a
			// RemoteException.
			return new RMIPipe(key, in);
		} catch (Exception ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}

	@Override
	public RMIPipe transfer(int key, int limit) throws RemoteException {
		try {
			return new RMIPipe(key, in, limit);
		} catch (Exception ex) {
			throw new java.rmi.RemoteException("IOException on the server", ex);
		}
	}
}
