package com.fenvonor.tools.io;

import java.io.OutputStream;
import java.util.zip.ZipOutputStream;

public class BufferedZipOutputStream extends ZipOutputStream {

    public BufferedZipOutputStream(OutputStream out, int bufferSize) {
        super(out);
        // The deflater output buffer becomes bufferSize bytes long.
        buf = new byte[bufferSize]; //buf is protected by the super class
    }

}
