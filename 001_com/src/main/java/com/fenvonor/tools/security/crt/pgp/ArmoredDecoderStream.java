package com.fenvonor.tools.security.crt.pgp;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.bcpg.ArmoredInputStream;
import org.bouncycastle.openpgp.PGPUtil;

/**
 * Decoding InputStream, which can handle binary and ASCII armored PGP data.
 *
 */

public class ArmoredDecoderStream extends InputStream {
    private InputStream decoderStream;
    private boolean armored;

    ////////////////////////////////////////////////////////////////////////////
    //
    // Construction
    //
    ////////////////////////////////////////////////////////////////////////////

    public
    ArmoredDecoderStream(byte[] data) throws IOException {
        decoderStream = PGPUtil.getDecoderStream(new ByteArrayInputStream(data));
        armored       = false;
        if (decoderStream instanceof ArmoredInputStream) {
            armored = true;
        }
    }

    public
    ArmoredDecoderStream(InputStream input) throws IOException {
        decoderStream = PGPUtil.getDecoderStream(input);
        armored       = false;
        if (decoderStream instanceof ArmoredInputStream) {
            armored = true;
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //
    // InputStream Implementation
    //
    ////////////////////////////////////////////////////////////////////////////

    /** {@inheritDoc} */
    @Override
    public final long skip(long n) throws IOException {
        return decoderStream.skip(n);
    }

    /** {@inheritDoc} */
    @Override
    public final int available() throws IOException {
        return decoderStream.available();
    }

    /** {@inheritDoc} */
    @Override
    public final void close() throws IOException {
        decoderStream.close();
    }

    /** {@inheritDoc} */
    @Override
    public final synchronized void mark(int i) {
        decoderStream.mark(i);
    }

    /** {@inheritDoc} */
    @Override
    public final synchronized void reset() throws IOException {
        decoderStream.reset();
    }

    /** {@inheritDoc} */
    @Override
    public final boolean markSupported() {
        return decoderStream.markSupported();
    }

    /** {@inheritDoc} */
    @Override    
    public final int read(byte[] b) throws IOException {
        return decoderStream.read(b);
    }

    /** {@inheritDoc} */
    @Override
    public final int read(byte[] b, int off, int len) throws IOException {
        return decoderStream.read(b, off, len);
    }

    /** {@inheritDoc} */
    @Override
    public final int read() throws IOException {
        try {
            if (armored) {

                /*
                 * It seems that BouncyCastle's ArmoredInputStream uses the EOF to
                 * detect the end of a block of data. This means, the data of the
                 * ArmoredInputStream has to be read until the header of the next
                 * block is reached. Only then it is known if there are more data
                 * belonging to the current stream or if there are no more data left.
                 */
                return readArmored();
            }
        } catch (IOException ex) {
            throw wrapIOException(ex);
        }
        return decoderStream.read();
    }

    private int readArmored() throws IOException {
        int     read   = decoderStream.read();
        if (read == -1) {
            int next = decoderStream.read();
            if (next != -1) {

                /*
                 * Test, if there is a next header.
                 */
                String header = ((ArmoredInputStream)decoderStream).getArmorHeaderLine();
                if (header != null) {
                    return next;
                }
            }
        }
        return read;
    }

    private static IOException wrapIOException(IOException cause) {
        return cause;
    }
}
