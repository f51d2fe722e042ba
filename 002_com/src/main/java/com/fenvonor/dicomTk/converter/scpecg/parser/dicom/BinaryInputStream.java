package com.fenvonor.dicomTk.converter.scpecg.parser.dicom;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream of binary data with unsigned integers in little or big endian byte order.
 */
public class BinaryInputStream extends FilterInputStream {

    private final boolean bigEndian;

    public BinaryInputStream(File file, boolean bigEndian) throws IOException {
        this(new BufferedInputStream(new FileInputStream(file)), bigEndian);
    }

    public BinaryInputStream(InputStream in, boolean bigEndian) {
        super(in);
        this.bigEndian = bigEndian;
    }

    public boolean isBigEndian() {
        return bigEndian;
    }

    public final void readInsistently(byte[] b, int offset, int length) throws IOException {
        while (length > 0) {
            int n = read(b, offset, length);
            if (n < 0) {
                throw new EOFException("end of stream, " + length + " bytes missing");
            }
            offset += n;
            length -= n;
        }
    }

    public final int readUnsigned8() throws IOException {
        int b = read();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    public final int readUnsigned16() throws IOException {
        int b0 = readUnsigned8();
        int b1 = readUnsigned8();
        return bigEndian ? (b0 << 8) | b1 : (b1 << 8) | b0;
    }

    public final long readUnsigned32() throws IOException {
        long lo = readUnsigned16();
        long hi = readUnsigned16();
        return bigEndian ? (lo << 16) | hi : (hi << 16) | lo;
    }

    /**
     * Everything up to the end of the stream.
     */
    public final byte[] readAll() throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
