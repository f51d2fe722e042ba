/*
 * Presents a remote RMIInputStreamInterface as a local java.io.InputStream. Each read, skip,
 * reset, available and close call is forwarded to the remote side, and any RemoteException is
 * rethrown as an IOException with its text in the message. Bulk copies avoid per-call reads:
 * pipeTo registers the target OutputStream in an RMIPipe and asks the remote side to transfer into
 * that pipe id. writeFile opens a file stream for pipeTo and closes both ends afterwards.
 */
package com.fenvonor.tools.io.rmi;

import com.fenvonor.tools.io.PresetBufferOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;

public class RMIInputStreamAdapter extends InputStream {

    private final RMIInputStreamInterface remote;

    public RMIInputStreamAdapter(RMIInputStreamInterface remote) {
        this.remote = remote;
    }

    @Override
    public int available() throws IOException {
        try {
            return remote.available();
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    @Override
    public void close() throws IOException {
        try {
            remote.close();
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    @Override
    public int read() throws IOException {
        try {
            return remote.read();
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    @Override
    public int read(byte[] b) throws IOException {
        try {
            return read(b, 0, b.length);
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        try {
            // The remote call is asked for at most len bytes, but the returned array's own length,
            // not len, decides how many bytes are copied and reported.
            byte[] fromRemote = remote.read(len);

            // ?: Nothing more to read from the remote side.
            if (fromRemote == null) {
                return -1;
            }

            System.arraycopy(fromRemote, 0, b, off, fromRemote.length);
            return fromRemote.length;
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        try {
            remote.reset();
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    @Override
    public long skip(long n) throws IOException {
        try {
            return remote.skip(n);
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    public void pipeTo(OutputStream out) throws IOException {
        // Integer.MIN_VALUE means no limit, because RMIPipe only enforces a limit greater than
        // that value.
        pipeTo(out, Integer.MIN_VALUE);
    }

    private void pipeTo(OutputStream out, int copyLimit) throws IOException {
        try {
            RMIPipe pipe = new RMIPipe(out);
            // The RMIPipe returned by transfer is deserialized here. Its readObject takes out from
            // the registry by this id and writes the incoming chunks into it, so the copy is
            // complete when the call returns.
            remote.transfer(pipe.getPipeId(), copyLimit);
        } catch (RemoteException e) {
            throw new IOException("RemoteException " + e);
        }
    }

    public void writeFile(File f, byte[] firstBytes) throws IOException {
        writeFile(f, firstBytes, Integer.MIN_VALUE);
    }

    public void writeFile(File f, byte[] firstBytes, int copyLimit) throws IOException {
        OutputStream out = null;
        try {
            // append is false, so an existing file is truncated before anything is written.
            out = new FileOutputStream(f, false);
            if (firstBytes != null) {
                out = new PresetBufferOutputStream(out, firstBytes);
            }

            pipeTo(out, copyLimit);
        } finally {
            // :: Close out stream - should do any flushing required.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // If we cannot close it, so be it.
                }
            }
            // :: Close the remote stream as well.
            try {
                // The remote stream is closed whether or not the copy succeeded. Close errors are
                // ignored so they cannot hide an exception thrown by pipeTo.
                remote.close();
            } catch (IOException e) {
                // If we cannot close it, so be it.
            }

        }
    }
}
