package com.fenvonor.tools.io.rmi;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Java RMI does not support the sending of InputStreams or OutputStreams from one side of a connection to the other. This helper class establishes either side of a "pipe" over RMI that connects an InputStream on one side to an OutputStream on the other. The two sides of the pipe are the InputSide and the OutputSide. The two sides demonstrate their agreement on the connection with a fixed ID value.
 *
 */
public class RMIPipe implements Serializable {

    private static final long serialVersionUID = 441008L;
    public static final int BUFFER_SIZE = 65536;
    // Server side of pipe.

    private static int nextId = 0;
    /**
     * Maps pipe ids to server-side OutputStreams until a matching pipe is deserialized or this
     * object is finalized.
     */
    private static Hashtable registry = new Hashtable();
    private transient int pipeId;
    private transient InputStream source;
    private transient boolean isOutput;
    /**
     * Integer.MIN_VALUE marks "no copy limit"; writeObject only enforces values above it.
     */
    private transient int limit = Integer.MIN_VALUE;

    // Register server OutputStream
    public RMIPipe(OutputStream stream) {
        isOutput = true;
        synchronized (registry) {
            // The id is taken under the registry lock, so concurrent registrations never share an
            // id.
            pipeId = nextId++;
            registry.put(pipeId, stream);
        }
    }

    // Construct client InputStream
    public RMIPipe(int pipeId, InputStream stream) {
        this.pipeId = pipeId;
        this.source = stream;
        isOutput = false;
    }

    // Construct client InputStream, with a limit of bytes to copy
    public RMIPipe(int pipeId, InputStream stream, int copyLimit) {
        this(pipeId, stream);
        limit = copyLimit;
    }

    public int getPipeId() {
        if (isOutput) {
            return pipeId;
        } else {
            throw new IllegalArgumentException("not an OutputStream registration");
        }
    }

    /**
     * Wire format: pipe id, then chunks each written as a byte count and its bytes, ended by -1.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // Client data transfer.
        byte buffer[] = new byte[BUFFER_SIZE];
        int count, total = 0;
        out.writeInt(pipeId);
        boolean enforce = (limit > Integer.MIN_VALUE);
        while ((count = source.read(buffer)) != -1) {
            boolean last = false;
            // Example: limit 100000, total 65536, count 65536 gives count 34464, and the loop
            // stops after writing it.
            if (enforce && (total + count > limit)) {
                count = limit - total;
                last = true;
            }
            out.writeInt(count);
            out.write(buffer, 0, count);
            if (enforce) {
                total += count;
                if (last) {
                    // Set to -1 so the trailing writeInt still emits the end marker after the
                    // break.
                    count = -1;
                    break;
                }
            }
        }
        out.writeInt(count);
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Server data transfer.
        int id = in.readInt();
        // remove makes each registration usable once; a second transfer to the same id fails.
        OutputStream out = (OutputStream) registry.remove(id);
        if (out == null) {
            throw new IOException("no OutputStream registered for pipe id " + id);
        }
        byte buffer[] = new byte[BUFFER_SIZE];
        while (true) {
            int count = in.readInt(); // EOF (-1) or byte count
            if (count != -1) {
                // Counts above BUFFER_SIZE are refused so the fixed buffer cannot be overrun.
                if (count < 0 || count > BUFFER_SIZE) {
                    throw new IOException("invalid byte count " + count);
                }
                in.readFully(buffer, 0, count);
                out.write(buffer, 0, count);
            } else {
                break;
            }
        }
        // Finished.
    }

    @Override
    protected void finalize() {
        // Delete unused server registration
        if (isOutput) {
            // Only output sides are registered, so only they need removing.
            registry.remove(pipeId);
        }
    }

}
