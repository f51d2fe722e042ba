/*
 * Writes blob tokens to a wrapped stream and passes plain write, flush and close calls straight
 * through to it. Each token is framed as start marker, ten-digit length, data, custom data,
 * separator, five-digit index and end marker, which is the order BlobFileReader reads back.
 */
package com.fenvonor.tools.io.blob;

import java.io.IOException;
import java.io.OutputStream;

public class BlobFileOutputStream extends OutputStream {

    private final OutputStream out;

    public BlobFileOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b) throws IOException {
        out.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException {
        out.flush();
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    // five-digit zero-padded token index
    protected static byte[] toBytesIndex(int index) {
        // Adding 100000 and dropping the leading 1 pads with zeros, e.g. index 42 gives "100042"
        // and then "00042"; an index of 100000 or more keeps six or more digits.
        String value = Integer.toString(100000 + index);
        value = value.substring(1);
        return value.getBytes();
    }

    // ten-digit zero-padded token length
    protected static byte[] toBytesLength(long tokenLength) {
        // Same padding with 10^10, e.g. length 1234 gives "10000001234" and then "0000001234".
        String length = Long.toString(10000000000L + tokenLength);
        length = length.substring(1);
        return length.getBytes();
    }

    public void writeToken(BlobFile.BlobToken next, int tokenIndex) throws IOException {
        writeToken(next.userData, next.customData, tokenIndex);
    }

    public void writeToken(byte[] userData, byte[] customData, int tokenIndex) throws IOException {
        writeToken(userData, customData, toBytesIndex(tokenIndex));
    }

    protected void writeToken(byte[] token, byte[] customData, byte[] tokenIndex) throws IOException {
        // The length field counts only the token bytes; the reader takes custom data as exactly
        // CUSTOM_DATA_LANGTH bytes, so customData needs that size for the token to read back.
        byte[] bytesLength = toBytesLength(token.length);
        out.write(BlobFile.TOKEN_START);
        out.write(bytesLength);
        out.write(token);
        out.write(customData);
        out.write(BlobFile.SEPARATOR);
        out.write(tokenIndex);
        out.write(BlobFile.TOKEN_END);
        out.flush();
    }

}
