/*
 * Turns a block stream laid out by BlockCommands into a plain byte stream made only of the
 * data-block bodies. The constructor checks the header and preloads the first data block. Reads
 * then append further blocks through getNextDataBlock to a single buffer and hand out bytes from
 * its front. A final-data or footer block sets the end-of-data flag.
 */
package com.fenvonor.tools.security;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class DataBlockInputStream extends FilterInputStream {

    private byte[] buffer = null;
    private int length = 0;
    private boolean eod = false;

    public DataBlockInputStream(InputStream in) throws IOException, CipherException {
        super(in);
        int cmd = readShort();
        if (cmd == BlockCommands.FILE_HEADER) {
            cmd = readShort();
            // Every block type met before the first data block is skipped as type, length and
            // body.
            while (cmd != BlockCommands.DATA_BLOCK) {
                int len = readInt();
                in.skip(len);
                cmd = readShort();
            }
            buffer = readBlock(readInt());
            length = buffer.length;
        } else {
            throw new CipherException("Broke header found.");
        }
    }

    @Override
	public synchronized int available() throws IOException {
        return length;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        int n;
        // The array read returns 0 when a non-data block stops the refill with nothing buffered,
        // so this loop retries until it gets a byte or the end of the stream.
        do {
            n = read(one, 0, 1);
        } while (n == 0);
        return n < 0 ? -1 : (one[0] & 0xff);
    }

    @Override
    public int read(final byte[] b, final int off, final int len) throws IOException {
        // Nothing is lost by returning here: eod is only set during a refill that leaves length
        // below len, and that same call returns the whole buffer.
        if (eod) {
            return -1;
        }
        while (length < len) {
            byte[] nextBlock = getNextDataBlock();
            if (nextBlock == null) {
                break;
            }
            byte[] newBuffer = new byte[length + nextBlock.length];
            System.arraycopy(buffer, 0, newBuffer, 0, length);
            System.arraycopy(nextBlock, 0, newBuffer, length, nextBlock.length);
            buffer = newBuffer;
            length = buffer.length;
        }

        // Example: 3 bytes buffered, len 5, and a 4-byte data block next give 7; the call returns
        // 5 and keeps 2. The next call meets a final block and returns those 2, and the call after
        // that returns -1.
        if (len <= length) {
            System.arraycopy(buffer, 0, b, off, len);
            byte[] newBuffer = new byte[length - len];
            System.arraycopy(buffer, len, newBuffer, 0, length - len);
            buffer = newBuffer;
            length = buffer.length;
            return len;
        } else {
            if ((length == 0) && eod) {
                return -1;
            } else {
                System.arraycopy(buffer, 0, b, off, length);
                int result = length;
                buffer = new byte[0];
                length = 0;
                return result;
            }
        }
    }

    private short readShort() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        if ((ch1 | ch2) < 0) {
            throw new EOFException();
        }
        // Big-endian: the bytes 0x00 0x01 give 1, which is DATA_BLOCK.
        return (short) ((ch1 << 8) + (ch2 << 0));
    }

    private int readInt() throws IOException {
        int ch1 = in.read();
        int ch2 = in.read();
        int ch3 = in.read();
        int ch4 = in.read();
        if ((ch1 | ch2 | ch3 | ch4) < 0) {
            throw new EOFException();
        }
        return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
    }

    private byte[] readBlock(final int len) throws IOException {
        // A first length byte of 0x80 or more makes readInt negative, and that value is rejected
        // here.
        if (len < 0) {
            throw new IOException("Invalid block length: " + len);
        }
        // Chunks cap the up-front allocation at 8192 bytes, whatever length the stream declares; a
        // length of 0 returns an empty array.
        byte[] chunk = new byte[Math.min(len, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private byte[] getNextDataBlock() throws IOException {
        int cmd = readShort();
        // The block's length and body, if any, are left unread.
        if (cmd == BlockCommands.FINAL_DATA_BLOCK || cmd == BlockCommands.FILE_FOOTER1) {
            eod = true;
            return null;
        }
        if (cmd == BlockCommands.DATA_BLOCK) {
            return readBlock(readInt());
        }
        // Any other type is consumed and ends this read without marking end of data.
        readBlock(readInt());
        return null;
    }
}
