package com.fenvonor.tools.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Strips CR bytes and CR-LF pairs from the start of the stream and holds later ones back until a
 * data byte follows them, so line endings at the very end are never returned. A lone LF is treated
 * as data.
 */
public class LineEndingInputStream extends InputStream {
    private static final int LF = 10;
    private static final int CR = 13;
    private static final int SPACE = 32;
    private InputStream in = null;
    private boolean endReached = false;
    private boolean closed = false;
    private boolean pendingCr = false;
    /**
     * Line buffer for held-back CR and LF bytes. bufferEnd is the index of the last stored byte
     * and is -1 when the buffer is empty. bufferPos is the next byte to hand out.
     */
    private byte buffer[] = null;
    private int bufferPos = 0;
    private int bufferEnd = -1;
    /**
     * Bytes already read from the underlying stream that did not fit into the caller's array. They
     * are used before the underlying stream is read again.
     */
    private byte pending[] = null;
    private int pendingLength = 0;

    /**
     *  Creates a LineEndingInputStream from the given stream.
     */
    public LineEndingInputStream(InputStream in) {
        this.in = in;

        // Start with a buffer of 32 bytes.
        buffer = new byte[SPACE];
    }

    /**
     *  Reads one byte from the stream and returns it.<br>
     *  If the stream is already at its end -1 is returned.
     */
    @Override
    public int read() throws IOException {
        byte[] buffer = new byte[1];

        if (read(buffer, 0, 1) != -1) {
            // Masking maps the signed byte to 0..255, so a 0xFF byte is not mistaken for the
            // end-of-stream value -1.
            return (int) buffer[0] & 0xFF;
        }

        return -1;
    }

    /**
     *  Reads as much bytes from the stream as possible.<br>
     *  This method is equivalent to doing:<br>
     *  <code>read(data, 0, data.length)</code><br>
     */
    @Override
    public int read(byte[] data) throws IOException {
        return read(data, 0, data.length);
    }

    /**
     *  Reads up to len bytes from the stream and stores them in the
     *  array starting at the offset.<br>
     *  Line-ending bytes are held back in an internal buffer and only
     *  passed on once other data follows them.<br>
     *  Because of this less bytes may be stored in the array data
     *  than specified.
     */
    @Override
    public int read(byte data[], int offset, int len) throws IOException {
        int currentByte = -1;
        int bytesRead = 0;

        // This local array shadows the line-buffer field. Inside this method the field is reached
        // only through drainBuffer and pushByte.
        byte[] buffer = new byte[len];

        boolean readData = false;

        // If the stream has been closed or fully read just return "End of Stream" code.
        if (closed == true) {
            return -1;
        }

        // If we have anything left in the buffer first use it to fill the data array.
        if (bufferEnd != -1) {
            bytesRead = drainBuffer(data, offset, len, bytesRead);
        }

        while (bytesRead < len) {
            int bufferRead = 0;
            int index = 0;

            // If there are any pending bytes from the last read use those first.
            if (pendingLength > 0) {
                bufferRead = pendingLength;
                buffer = pending;
                pendingLength = 0;
                pending = null;
            } else {
                bufferRead = in.read(buffer);
            }

            // Read until we either have enough data or a premature end from the stream.
            if (bufferRead == -1) {
                // The underlying stream signalled the end.
                // Therefore return either the data that's left
                // or -1 in case nothing's left.

                if (!readData) {
                    return -1;
                }

                if (bufferEnd == -1 || bytesRead >= len) {
                    return bytesRead;
                }

                // Buffered bytes are left over although there is still room;
                // mark the stream as finished.
                closed = true;
                // The held-back line endings stay unread, because closed makes every later call
                // return -1.
                return bytesRead;
            }

            // Skip the line-endings at the very beginning of the stream.
            if (!endReached) {
                int i;

                // pendingCr carries over between chunks and calls, so a CR at the end of one read
                // and an LF at the start of the next still form a pair.
                for (i = 0; i < bufferRead; i++) {
                    if (buffer[i] == CR) {
                        pendingCr = true;
                        index++;
                    } else if (pendingCr && buffer[i] == LF) {
                        pendingCr = false;
                        index++;
                    } else {
                        pendingCr = false;
                        endReached = true;
                        break;
                    }
                }
            }

            // Copy the rest of the data to the line buffer or
            // the data array depending on the required buffer flushes.
            for (int i = index; i < bufferRead; i++) {
                if (buffer[i] == CR) {
                    // A CR may start a line-ending, keep it in the line buffer.
                    pendingCr = true;
                    pushByte(buffer[i]);
                } else if (pendingCr && buffer[i] == LF) {
                    // The LF completes the CR-LF pair and is kept in the line buffer too.
                    pendingCr = false;
                    pushByte(buffer[i]);
                } else {
                    readData = true;
                    pendingCr = false;

                    // If there's anything in the line buffer add
                    // it to the data array before anything else.
                    if (bufferEnd != -1) {
                        bytesRead = drainBuffer(data, offset, len, bytesRead);

                        // If we have filled the array with data here then
                        // only write the extra data to our internal buffer
                        // and return.
                        if (bytesRead == len) {
                            // Byte i has not been copied yet, so it is kept together with the rest
                            // of the chunk.
                            storePending(buffer, i, bufferRead - i);
                            return bytesRead;
                        }
                    }

                    data[offset + bytesRead] = buffer[i];

                    // If the array data has been filled return.
                    // Make sure to keep all the unused bytes.
                    if (++bytesRead == len) {
                        // The current byte has been used, so the
                        // unused bytes start right after it.
                        i++;
                        storePending(buffer, i, bufferRead - i);
                        return bytesRead;
                    }
                }
            }
        }

        return bytesRead;
    }

    /**
     * pendingLength is always 0 on entry, because it is reset before a pending chunk is consumed.
     * It therefore ends equal to length.
     */
    private void storePending(byte b[], int index, int length) {
        pending = new byte[length];

        // Copy the bytes.
        for (int i = 0; i < length; i++) {
            pending[i] = b[i + index];
            pendingLength++;
        }
    }

    /**
     * Returns the updated count. If data fills up first, bufferPos keeps the resume point.
     * Example: with CR LF held (bufferEnd 1) and one free slot, only CR is copied and bufferPos
     * stays at 1 for the next call.
     */
    private int drainBuffer(byte[] data, int offset, int dataLen, int bytesRead) {
        int i;

        // Copy all the data in the local buffer to
        // the array of data to be returned until there's
        // no more data in the buffer or the array is filled up.
        for (i = bufferPos; i <= bufferEnd; i++) {
            data[offset + bytesRead] = buffer[i];
            bufferPos++;

            if (++bytesRead == dataLen) {
                return bytesRead;
            }
        }

        // Once the buffer has been drained
        // make the next byte added be the first one.
        if (bufferPos >= bufferEnd) {
            bufferPos = 0;
            bufferEnd = -1;
        }

        return bytesRead;
    }

    /**
     * The line buffer grows in steps of SPACE bytes, from 32 to 64 to 96, and its old content is
     * kept.
     */
    private void pushByte(byte b) {
        byte newBuf[] = null;

        bufferEnd++;

        // Check whether our line buffer is big enough.
        // If not work out a big enough size and reallocate.
        if (bufferEnd >= buffer.length) {
            newBuf = new byte[buffer.length + SPACE];
            System.arraycopy(buffer, 0, newBuf, 0, buffer.length);
            buffer = newBuf;
        }

        buffer[bufferEnd] = b;
    }

    /**
     *  Closes the stream deallocating any resources that may
     *  be directly or indirectly associated with the strem itself.<br>
     *  Once this method has been called the stream can no longer
     *  be used. Any attempts to read bytes from a closed stream causes
     *  the stream to return the end-of-stream character immediatelly.
     */
    @Override
    public void close() throws IOException {
        // Deallocate buffers.
        buffer = null;
        pending = null;
        // Once closed, read returns -1 before it uses the nulled buffers.
        closed = true;

        // Close the underlying stream.
        if (in != null) {
            // in is null only when the constructor was given null.
            in.close();
        }
    }
}
