/*
 * Client-side InputStream that forwards each call to a remote RMIInputStreamInterface, turning
 * RemoteException into IOException. The transfer methods copy the remaining remote stream at once:
 * they register a local OutputStream in RMIPipe and ask the server for a pipe with that key, and
 * the data is written as that returned pipe is deserialized here. The file variant opens the file
 * and closes both ends itself.
 */
package com.fenvonor.tools.io.rmi;

import com.fenvonor.tools.io.VisusBufferedOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class RemoteInputStream extends java.io.InputStream {

	private final RMIInputStreamInterface in;

	public RemoteInputStream(RMIInputStreamInterface in) {
		super();
		this.in = in;
	}

	@Override
	public int available() throws IOException {
		try {
			return in.available();
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public void close() throws IOException {
		try {
			in.close();
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public int read() throws IOException {
		try {
			return in.read();
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public int read(byte buffer[]) throws IOException {
		try {
			return read(buffer, 0, buffer.length);
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public int read(byte buffer[], int off, int length) throws IOException {
		try {
			// The server returns at most length bytes, or null at end of stream; the array size is
			// the count, so a 10-byte remainder asked for with length 4096 returns 10.
			byte[] data = in.read(length);
			if (data == null) {
				return -1;
			}
			System.arraycopy(data, 0, buffer, off, data.length);
			return data.length;
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public synchronized void reset() throws IOException {
		try {
			in.reset();
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	@Override
	public long skip(long n) throws IOException {
		try {
			return in.skip(n);
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	public void transfer(OutputStream out) throws IOException {
		// Integer.MIN_VALUE is passed on as the marker for no size limit in RMIPipe.
		transferWithSizeLimit(out, Integer.MIN_VALUE);
	}

	private void transferWithSizeLimit(OutputStream out, int limit) throws IOException {
		try {
			// Registers out under a new key; the pipe returned by the remote call writes the data
			// into out while it is deserialized in this JVM.
			RMIPipe pipe = new RMIPipe(out);
			in.transfer(pipe.getPipeId(), limit);
		} catch (java.rmi.RemoteException ex) {
			throw new IOException("RemoteException " + ex);
		}
	}

	public void transfer(File file, byte[] buffer) throws java.io.IOException {
		transfer(file, buffer, Integer.MIN_VALUE);
	}

	public void transfer(File file, byte[] buffer, int sizeLimit) throws java.io.IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file, false);
			if (buffer != null) {
				out = new VisusBufferedOutputStream(out, buffer);
			}
			transferWithSizeLimit(out, sizeLimit);
		} finally {
			// Close errors are ignored, and the remote stream is closed too, whether the transfer
			// succeeded or not, so this RemoteInputStream cannot be read afterwards.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
