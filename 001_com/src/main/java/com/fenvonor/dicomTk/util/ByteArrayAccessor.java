/*
 * Reads a byte array through a cursor, position, that runs from zero up to a logical end, length,
 * which starts at the array's length but can be lowered for a slice. Each read either moves the
 * cursor past what it read or leaves it where it was, depending on an advance flag, and any read
 * that asks for more than remains is cut down to the bytes that are left. Fixed reads of 2, 4 or 8
 * bytes return one of three reused buffers. slice makes a second accessor over the same array and
 * moves this one past the sliced bytes.
 */
package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.io.UnsupportedEncodingException;

public class ByteArrayAccessor {

    private static Logger logger = LoggerFactory.getInstance("ByteArrayAccessor");

    protected byte data[];

    /**
     * Logical end of readable data; equals data.length unless a slice lowered it.
     */
    protected int length;

    protected int position;

    /**
     * Shared zero-length result that copyBytes returns for a length of zero or less.
     */
    protected byte emptyBytes[];

    /**
     * buf2, buf4 and buf8 are returned by readFixedBytes itself, so the next read of the same size
     * overwrites what a caller holds.
     */
    protected byte buf2[];

    protected byte buf4[];

    protected byte buf8[];

    protected String charset;


    public ByteArrayAccessor(byte data[]) {
        this(data, null);
    }


    public ByteArrayAccessor(byte data[], String l_charset) {
        this.data = data;
        length = this.data.length;
        position = 0;
        charset = l_charset;

        emptyBytes = new byte[0];
        buf2 = new byte[2];
        buf4 = new byte[4];
        buf8 = new byte[8];
    }


    /**
     * Clamps at the logical end: with length 10 and position 8, advance(5) leaves position at 10.
     */
    public void advance(int increment) {
        position += increment;
        if (position >= length) {
            position = length;
        }
    }


    public final int remaining() {
        return length - position;
    }


    public final boolean atEnd() {
        return position >= length;
    }


    /**
     * True only when at least five bytes remain: with length 10, position 5 gives true, position 6
     * gives false.
     */
    public final boolean hasFourMore() {
        return position < length - 4;
    }


    /**
     * Returns the whole backing array whatever start is, so writes to it change what later reads
     * see.
     */
    public byte[] getData(int start) {
        return data;
    }


    public final byte[] readFixedBytes(int length) {
        return readFixedBytes(length, true);
    }


    public byte[] copyBytes(int length, boolean advance) {
        byte result[];

        if (length <= 0)
            result = emptyBytes;
        else {
            // With length 10 and position 7, a request for 5 bytes copies 3 and moves the cursor
            // to 10.
            if (position + length > this.length)
                length = this.length - position;

            result = new byte[length];
            System.arraycopy(data, position, result, 0, length);
            if (advance)
                position += length;
        }

        return result;
    }


    public String readString(int length, boolean advance) {
        String result;

        if (length <= 0) {
            result = "";

        } else {
            if (position + length > this.length)
                length = this.length - position;

            // Each of the two bytes is cast straight to char; other lengths decode with the
            // platform default charset, not the charset field.
            if (length == 2)
                result = "" + (char)data[position] + (char)data[position + 1];
            else
                result = new String(data, position, length);

            if (advance)
                position += length;
        }

        return result;
    }


    public byte[] readFixedBytes(int length, boolean advance) {
        byte[] result;

        // After clamping, a request for 8 bytes with only 4 left takes the buf4 branch.
        if (position + length > this.length)
            length = this.length - position;

        if (length == 2) {
            buf2[0] = data[position];
            buf2[1] = data[position + 1];
            if (advance)
                position += 2;
            result = buf2;

        } else if (length == 4) {
            buf4[0] = data[position];
            buf4[1] = data[position + 1];
            buf4[2] = data[position + 2];
            buf4[3] = data[position + 3];
            if (advance)
                position += 4;
            result = buf4;

        } else if (length == 8) {
            buf8[0] = data[position];
            buf8[1] = data[position + 1];
            buf8[2] = data[position + 2];
            buf8[3] = data[position + 3];
            buf8[4] = data[position + 4];
            buf8[5] = data[position + 5];
            buf8[6] = data[position + 6];
            buf8[7] = data[position + 7];
            if (advance)
                position += 8;
            result = buf8;

        } else {
            // Any other size gets a fresh array from copyBytes.
            result = copyBytes(length, advance);
        }

        return result;
    }


    public final byte[] readBytes(int length) {
        return copyBytes(length, true);
    }


    /**
     * Read bytes and convert them to chars using the character set, if set.
     *
     * @param length Number of bytes to read.
     * @param advance True to advance the position index.
     *
     * @return The char array.
     */
    @Deprecated
    public char[] readChars(int length, boolean advance) {
        char[] result;

        if (this.position + length > this.length)
            length = this.length - this.position;

        // The array is sized in bytes. With a charset it is replaced by the decoded chars.
        result = new char[length];
        int counter = 0;
        int index = this.position;
        int len = length;

        try {
            // Decoding can yield fewer chars than bytes, but the cursor still advances by the byte
            // count.
            if (charset != null) {
                String tempResult = new String(data, index, len, charset);
                result = tempResult.toCharArray();
            } else {
                // Masking with 0xff maps bytes 0x80 to 0xFF to chars 128 to 255 instead of
                // negative values.
                while (len-- > 0)
                    result[counter++] = (char) (data[index++] & 0xff);
            }

        } catch (UnsupportedEncodingException e) {
            logger.error("error decoding dicom object using character set '" + charset
                            + "' - trying to decode without character set. \n " + e, e);
            // The exception comes from the String constructor, before result, len, counter or
            // index change, so this loop fills the byte-sized array from the start.
            while (len-- > 0)
                result[counter++] = (char) (data[index++] & 0xff);
        }

        if (advance)
            this.position += length;

        return result;
    }


    @Deprecated
    public final char[] readChars(int length) {
        return readChars(length, true);
    }


    public ByteArrayAccessor slice(int length) {
        if (length > this.length - position)
            length = this.length - position;
        ByteArrayAccessor result = new ByteArrayAccessor(data);

        // The position is set while the slice's length still equals data.length, so setPosition
        // accepts it before the end is lowered.
        result.setPosition(position);
        result.length = position + length;
        if (result.length > data.length)
            result.length = data.length;
        // With position 4, length 10 and slice(20), the slice covers bytes 4 to 10 and this
        // accessor moves to 10.
        position += length;

        return result;
    }


    public void setPosition(int position) {
        // Out-of-range values are ignored and the position stays as it was.
        if (position >= 0 && position <= length)
            this.position = position;
    }


    public final int position() {
        return position;
    }


    public void release() {
        data = null;
        buf2 = null;
        buf4 = null;
        buf8 = null;
    }


    public boolean hasDicmPrefix() {
        boolean result = false;

        // The marker is read at absolute indexes 128 to 131 whatever the position, after the
        // 128-byte preamble of a DICOM file, while remaining() counts from the current position.
        if (remaining() >= 132 && data[128] == 'D' && data[129] == 'I'
                        && data[130] == 'C' && data[131] == 'M')
            result = true;

        return result;
    }


    public StringBuffer dump(int position, int length, int width) {
        // Uses its own offset and length arguments, not the cursor.
        return ArrayUtils.getHexString(data, position, length, width);
    }

}
