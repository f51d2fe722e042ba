package com.fenvonor.tools.io;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Own implementation of the java.io.InputStream which supports read access backwards
 * through mark/reset .
 * 
 */
public class MarkResetInputStream extends FilterInputStream {

    private boolean marked = false; //is mark set
    private byte[] markBuffer = null; //internal buffer for data storage up to bufferEnd
    private int bufferPos = 0; //position inside buffer
    /**
     * Invariant: 0 <= bufferPos <= bufferEnd <= markBuffer.length; bytes from bufferPos up to
     * bufferEnd are still to be replayed.
     */
    private int bufferEnd = 0; //end position inside the buffer (always last position + 1)

    protected int lastByte=-1;
    
    public MarkResetInputStream(InputStream in) {
        super(in);
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    //reorganizes internal buffer for mark/reset
    private void shiftBuffer(int newSize, int start) {
        byte[] oldBuffer = markBuffer;
        markBuffer = new byte[newSize];
        // Moves bytes start..bufferEnd-1 to the front of a new array and leaves bufferEnd as their
        // count, e.g. start 3 and bufferEnd 10 keep 7 bytes; newSize must be at least that count.
        System.arraycopy(oldBuffer, start, markBuffer, 0, (bufferEnd-= start));
    }

    //removes the mark and buffer
    private void clearMark() {
        markBuffer = null;
        bufferPos = 0;
        bufferEnd = 0;
    }

    /**
     * Mark the current stream position by setting an internal read limit. Resets an
     * already set mark to restart storage to internal buffer.
     */
    @Override
    public synchronized void mark(int readlimit) {
        if (marked) {
            try {
                // An existing mark is ended first, which discards the bytes already consumed.
                resetToMark();
            } catch (IOException x) {
                //nothing todo here
            }
        }
        // readlimit is only the starting buffer size; the buffer doubles when full, so more bytes
        // can be read before reset.
        if (readlimit <= 0) {
            //this primitive implementation uses the readlimit as initial size for the
            //internal buffer
            throw new IllegalArgumentException("size cannot be <= 0");
        }

        if (markBuffer == null) {
            markBuffer = new byte[readlimit];
        } else if (markBuffer.length < readlimit || bufferPos > 0) {
            shiftBuffer(Math.max(readlimit, markBuffer.length), bufferPos);
            bufferPos = 0;
        }

        marked = true;
    }

    /**
     * set reading position back to last mark
     */
    public synchronized void resetToMark() throws IOException {
        if (!marked) {
            throw new IOException("no mark set");
        } else if (bufferPos == bufferEnd) {
            clearMark();
        } else if (bufferPos > 0) {
            // Keeps only the bytes not yet returned, moved to the front.
            shiftBuffer(bufferEnd, bufferPos);
            bufferPos = 0;
        }
        marked = false;
    }

    @Override
    public synchronized void reset() throws IOException {
        // Rewinding to 0 makes every byte read since mark be returned again by the following
        // reads.
        bufferPos=0;
        resetToMark();
    }

    /**
     * @return the current read position in the internal buffer after reset. (starts with
     *         0)
     * @throws IOException
     *             if no mark is set
     */
    public int markPosition() throws IOException {
        if (marked) {
            return bufferPos;
        } else {
            throw new IOException("no mark set");
        }
    }

    /**
     * First returns data from the internal buffer, then from source stream.
     * 
     * @return the number of bytes that can be read from this input stream without
     *         blocking.
     * @see java.io.InputStream#available()
     */
    @Override
    public int available() throws IOException {
        if (bufferPos < bufferEnd) {
            //from internal buffer
            return bufferEnd - bufferPos;
        }else {
            return in.available();    
        }
    }

    /**
     * read a one byte at once
     * 
     * @return byte
     */
    @Override
    public int read() throws IOException {
        if (bufferPos != bufferEnd) {
            lastByte = markBuffer[bufferPos++] & 0xff;

            // Replay finished with no mark active, so the buffer is released.
            if (!marked && bufferPos == bufferEnd) {
                clearMark();
            }
        } else {
            lastByte = in.read();
            if (lastByte >= 0) {
                if (marked) {
                    if (bufferEnd == markBuffer.length) {
                        // A full buffer doubles, e.g. readlimit 4 grows to 8, then 16.
                        shiftBuffer(bufferEnd << 1, 0); //bufferEnd * 2 as newSize 
                    }
                    markBuffer[bufferPos++] = (byte) lastByte;
                    bufferEnd++;
                }
            } else {
                // End of source throws instead of returning -1, so callers cannot wait for -1.
                throw new EOFException();
            }
        }
        return lastByte;
    }

    /**
     * read is unsupported in this implementation
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // read(byte[]) inherited from FilterInputStream also lands here and throws.
        throw new IOException("blockwise reading not supported");
    }

    //same as read
    public void readOne() throws IOException {
        read();
    }

    @Override
    public long skip(long n) throws IOException {
        for (long remaining=n; remaining > 0; remaining--) {
            readOne();
        }
        // Always returns n; reaching the end of the source first throws EOFException.
        return n;
    }

    @Override
    public void close() throws IOException {
        marked = false;
        clearMark();
        in.close();
    }

    private static Exception passThrough(final Exception ex) {
        return ex;
    }
}
