package com.fenvonor.tools.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Own implementation of ByteArrayOutputStream to access the count and buf attributes and
 * to avoid buffer creation in again in the parent class for reset
 */
public class ReusableByteArrayOutputStream extends ByteArrayOutputStream {

    public ReusableByteArrayOutputStream() {
    }

    /**
     * set the initial output buffer capacitiy
     */
    public ReusableByteArrayOutputStream(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * clears only the internal output buffer
     */
    public void clearBuffer() throws IOException {
        count = 0;
    }

    /**
     * Returns the internal buffer where to array size equals the current size of the
     * output byte array. Other then {@code toByteArray}, because this methode avoid an
     * extra array creation.
     * 
     * @return byte array with the current size as length
     */
    public byte[] trimmedBytes() {
        // Returns the internal array itself when exactly full, so the caller shares it with later
        // writes; otherwise a copy of count bytes, e.g. capacity 32 and count 10 give a new
        // 10-byte array.
        if (buf.length == count) {
            return buf; //fits
        } else {
            return super.toByteArray();
        }
    }

}
