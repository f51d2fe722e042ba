/*
 * Reads back the token frames that BlobFileOutputStream writes, one at a time with readNext or by
 * passing over one with skipNext. Both start with hasNext, which only asks the stream whether
 * bytes are available. They then consume the start marker, length, payload, separator, index and
 * end marker in that order. Each fixed-size field goes through readBytes, so a short read or a
 * wrong marker surfaces as BlobCorruptedException.
 */
package com.fenvonor.tools.io.blob;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

public class BlobFileReader implements Closeable {

    private final InputStream in;

    public BlobFileReader(Path path) throws IOException {
        this(Files.newInputStream(path));
    }

    public BlobFileReader(InputStream in) {
        this.in = in;
    }

    public boolean hasNext() throws BlobException {
        try {
            return in.available() > 0;
        } catch (IOException e) {
            throw new BlobException("Failed to check available bytes!", e);
        }
    }

    /**
     * A caller gets exactly size bytes or a BlobCorruptedException with the given message; a
     * negative size, a stream exception or a short read near the end of data all take that path.
     */
    private byte[] readBytes(String message, int size) throws BlobCorruptedException {
        final byte[] buffer;

        if (size < 0) {
            throw new BlobCorruptedException(message);
        }
        try {
            // reads incrementally, so a declared size larger than the remaining data is not allocated up front
            buffer = in.readNBytes(size);
        } catch(Exception e) {
            throw new BlobCorruptedException(message);
        }
        if(buffer.length != size) {
            throw new BlobCorruptedException(message);
        }
        return buffer;
    }

    public void skipNext() throws BlobException {
        if (hasNext()) {
            readStartToken();
            int lenght = readLength();
            // data, custom data, separator and the five-digit token index
            int skipLen = lenght + BlobFile.CUSTOM_DATA_LANGTH + BlobFile.SEPARATOR.length + 5;
            long skiped = 0;
            try {
                // Skip calls repeat until the whole span is covered, and running out of data counts as corruption.
                while (skiped < skipLen) {
                    long n = in.skip(skipLen - skiped);
                    // skip may return zero without reaching the end, so one byte is read to tell a
                    // stalled skip from the end of data; a byte read this way counts as one
                    // skipped byte.
                    if (n <= 0) {
                        if (in.read() < 0) {
                            break;
                        }
                        n = 1;
                    }
                    skiped += n;
                }
            } catch (Exception e) {
                throw new BlobCorruptedException("Unable to skip entire token.");
            }
            // A loop that stopped at the end of data leaves skiped below skipLen and ends here.
            if(skiped != skipLen) {
                throw new BlobCorruptedException("Unable to skip entire token.");
            }
            readEndToken();
        }
    }

    /**
     * Returns null instead of throwing when no bytes are available; otherwise the fields are
     * consumed in frame order, and a mismatch throws after part of the token is already consumed.
     */
    public BlobFile.BlobToken readNext() throws BlobException, IOException {
        if (hasNext()) {
            readStartToken();
            int length = readLength();
            byte[] userData = readUserData(length);
            byte[] customData = readNoCustomData();
            if (in.skip(BlobFile.SEPARATOR.length) != BlobFile.SEPARATOR.length) {
                throw new BlobCorruptedException("Unable to skip separator.");
            }
            byte[] tokenIndex = readTokenIndex();
            readEndToken();
            // tokenIndex stays as its five raw digit bytes, not a parsed number.
            return new BlobFile.BlobToken(userData, customData, tokenIndex);
        } else {
            return null;
        }
    }

    protected byte[] readStartToken() throws BlobCorruptedException {
        byte[] buffer = readBytes("Unable to read entire token.", BlobFile.TOKEN_START_LENGTH);
        if (!Arrays.equals(buffer, BlobFile.TOKEN_START)) {
            throw new BlobCorruptedException("BlobFile's content is corrupted. Did not find the token header.");
        }
        return buffer;
    }

    protected void readEndToken() throws BlobCorruptedException {
        byte[] buffer = readBytes("Unable to read entire token. (footer)", BlobFile.TOKEN_END_LENGTH);
        if (!Arrays.equals(buffer, BlobFile.TOKEN_END)) {
            throw new BlobCorruptedException("BlobFile's content is corrupted. Did not find the token's end marker.");
        }
    }

    protected byte[] readTokenIndex() throws BlobCorruptedException {
        return readBytes("Unable to read entire token. (token index)", 5);
    }

    protected byte[] readNoCustomData() throws BlobCorruptedException {
        return readBytes("Unable to read entire token. (custom data)", BlobFile.CUSTOM_DATA_LANGTH);
    }

    protected byte[] readUserData(int length) throws BlobCorruptedException {
        return readBytes("Unable to read entire token. (data)", length);
    }

    /**
     * The length field is read as ten bytes; its value comes from BlobFile.toLength, and a
     * negative result is treated as corruption.
     */
    protected int readLength() throws BlobCorruptedException {
        byte[] buffer;
        buffer = readBytes("Unable to read entire token. (length)", 10);
        int length = BlobFile.toLength(buffer);
        if (length < 0) {
            throw new BlobCorruptedException("BlobFile's content is corrupted. Invalid token length.");
        }
        return length;
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * Reads up to bytes.length bytes and copies them to the front of bytes, returning the count; 0
     * comes back at end of stream or for an empty array, and slots past the count keep their old
     * contents.
     */
    public static int readIntoByteArrayAndGetLength(InputStream is, byte[] bytes) throws IOException {
        byte[] nBytes = is.readNBytes(bytes.length);
        if (nBytes.length > 0) {
            System.arraycopy(nBytes, 0, bytes, 0, nBytes.length);
        }
        return nBytes.length;
    }

}
