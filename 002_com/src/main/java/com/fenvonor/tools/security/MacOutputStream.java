package com.fenvonor.tools.security;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Mac;

/**
 * Passes all bytes on to the underlying stream and feeds them into a MAC, so the MAC of everything written can be
 * taken from the Mac object ({@link Mac#doFinal()}) afterwards.
 */
class MacOutputStream extends FilterOutputStream {

    private final Mac mac;

    /**
     * @param out the underlying output stream
     * @param mac an initialized MAC that is updated with every byte written
     */
    MacOutputStream(OutputStream out, Mac mac) {
        super(out);
        this.mac = mac;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        mac.update((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        mac.update(b, off, len);
    }
}
