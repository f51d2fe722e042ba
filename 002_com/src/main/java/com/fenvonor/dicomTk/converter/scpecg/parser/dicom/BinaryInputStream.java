/*
 * Wraps a byte stream, buffered when opened from a file, and gathers everything left in it into
 * one array with readAll.
 */
package com.fenvonor.dicomTk.converter.scpecg.parser.dicom;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream of binary data, read whole (readAll).
 */
public class BinaryInputStream extends FilterInputStream {

    public BinaryInputStream(File file, boolean bigEndian) throws IOException {
        this(new BufferedInputStream(new FileInputStream(file)), bigEndian);
    }

    public BinaryInputStream(InputStream in, boolean bigEndian) {
        super(in);
    }

    /**
     * Everything up to the end of the stream.
     */
    public final byte[] readAll() throws IOException {
        // The array grows as blocks arrive, so the whole remainder of the stream must fit in
        // memory.
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads 8192 byte blocks until read returns -1 at the end of the stream.
        while ((n = read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
