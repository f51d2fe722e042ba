package com.fenvonor.tools.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/**
 * Abstract IO Utilities.
 */
public abstract class IoUtils {


    /**
     * Closes a closeable quietly, i.e. without any exception.
     * @param closeable
     * the closeable, may be null
     */
    public static final void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // eat me
            }

        }
    }

    public static final byte[] readBytes(InputStream urlIn) throws IOException {
        return readBytes(urlIn, 2048);
    }

    /**
     * Reads a input stream and returns the data as a byte array.
     * @param in
     * the input stream
     * @param blocksize
     * the block size of the read buffer
     * @return
     * the data
     */
    public static final byte[] readBytes(InputStream in, int blocksize) throws IOException {

        if (in == null)
            throw new IOException("Input stream is null.");
        if (blocksize< 1)
            throw new IllegalArgumentException("Buffer Size has to be > 1");

        // buffered in data
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int read = 0;
            byte[] bytes = new byte[blocksize];
            while ((read = in.read(bytes)) != -1) {
                out.write(bytes, 0, read);
            }
            out.flush();
            return out.toByteArray();
        }

    }

    public static byte[] readBytesLimited(InputStream in, int limit) throws IOException {

        if (in == null)
            throw new IOException("Input stream is null.");
        if (limit == 0)
            return readBytes(in);

        int blocksize = limit < 2048 ? limit : 2048;
        int remaining = limit;

        // buffered in data
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            int read = 0;
            byte[] bytes = new byte[blocksize];
            while ((remaining > 0) && ((read = in.read(bytes, 0, Math.min(bytes.length, remaining))) != -1)) {
                out.write(bytes, 0, read);
                remaining -= read;
            }
            out.flush();
            return out.toByteArray();
        }

    }
}
