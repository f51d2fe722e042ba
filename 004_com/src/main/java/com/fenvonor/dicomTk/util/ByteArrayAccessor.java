package com.fenvonor.dicomTk.util;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.lang.ArrayUtils;

import java.io.UnsupportedEncodingException;

/**
 * Read cursor over a byte array. Reads that run past the end are shortened to the remaining bytes
 * instead of throwing.
 */
public final class ByteArrayAccessor {

    // --------------------------------------------------
    // Member variables
    // --------------------------------------------------

    private static Logger logger = LoggerFactory.getInstance("ByteArrayAccessor");

    private byte[] data;
   
    private int length;
    
    private int position;

    private byte[] emptyBytes;

    private byte[] shortBuffer;

    private byte[] intBuffer;

    private byte[] longBuffer;
    
    private String characterSet;

    // --------------------------------------------------
    // Constructors
    // --------------------------------------------------

    public ByteArrayAccessor(byte[] bytes) {
        this(bytes, null);
    }
    
    public ByteArrayAccessor(byte[] bytes, String characterSet) {
        this.data = bytes;
        // Fixed at construction; slice() sets a smaller end for the new accessor.
        this.length = data.length;
        this.position = 0;
        this.characterSet = characterSet;
        
        // Reused for every empty or 2/4/8-byte read, so those results are shared between calls.
        this.emptyBytes = new byte[0];
        this.shortBuffer = new byte[2];
        this.intBuffer = new byte[4];
        this.longBuffer = new byte[8];
    }

    // --------------------------------------------------
    // Public methods
    // --------------------------------------------------

    /**
     * Moves the accessor along count bytes relative to the previous
     * position.
     */
    public final void skip(int count) {
        // Moving forward never goes past the end; a skip beyond it stops at length.
        position += count;
        if (position >= length) {
            position = length;
        }
    }

    /**
     * Returns the count of remaining bytes.
     */
    public final int remaining() {
        return length - position;
    }
    
    /**
     * 
     * Returns <code>true</code> if the position reached the end of the byte
     * buffer
     * 
     */
    public final boolean isAtEnd() {
        return position >= length;
    }
    
    /**
     * 
     * Returns <code>true</code> if more than 4 bytes remain in the byte buffer.
     * 
     */
    public final boolean hasAtLeastFourRemaining() {
        // True only if more than four bytes remain. For example, with length 10 it is true at
        // position 5 and false at position 6.
        return (position < (length - 4));
    }
    
    /**
     * Returns the actual data buffer.
     */
    public final byte[] getBuffer() {
        return data;
    }

    /**
     * Returns a byte array representing the next count bytes from
     * the DICOM buffer.
     * The byte array instance is reused so contents WILL be
     * overwritten.
     * If arraycopys are to be avoided this should be used instead of the
     * <code>readByteArray()</code> method since it's one method call instead
     * of two. However, caution has to be practised in order to not 
     * overwrite the byte array if it's still needed.
     * E.g. in this code snippet, the description is copied by use of
     * a read-then-write method instead of using a reused array as 
     * second argument for the write method:
     * <pre>String myDescription = new String(accessor.readSharedBytes(len));</pre>
     */
    public final byte[] readSharedBytes(int len) {
        // For lengths 2, 4 and 8 the returned array is overwritten by the next read of the same
        // length.
        return readReusedBytes(len, true);
    }

    public final byte[] readByteArray(int len, boolean hasInt) {
        if (len <= 0) {
            // Always the same shared empty instance.
            return emptyBytes;
        }
        if (position + len > length) {
            // Shortened to what is left. For example, with length 10 and position 8, a request for
            // 5 bytes returns 2.
            len = length - position;
        }
        byte[] value = new byte[len];
        System.arraycopy(data, position, value, 0, len);
        if (hasInt) {
            position += len;
        }
        return value;
    }

    public final String readString(int len, boolean hasInt) {
        String value;
        if (len <= 0) {
            return "";
        }
        if (position + len > length) {
            len = length - position;
        }
        if (len == 2) {
            value = "" + (char) data[position] + (char) data[position + 1];
        } else {
            // Uses the platform default charset, not characterSet; the two-byte case above maps
            // each byte to a char directly.
            value = new String(data, position, len);
        }
        if (hasInt) {
            position += len;
        }
        return value;
    }

    /**
     * Returns the next count bytes in the DICOM buffer as a byte
     * array, but not as a new instance. Be careful not to hold a reference
     * on the array unless ever needed.
     * Advances the position pointer by count positions if advance is set
     * to true.
     * If the "count" parameter is either 2, 4 or 8, the next 2, 4 or 8
     * bytes from the DICOM buffer are read, else <code>readByteArray()</code>
     * is used.
     */
    public final byte[] readReusedBytes(int count, boolean advance) {
        // The request is shortened before the size check, so a 4-byte request with only 3 bytes
        // left falls through to readByteArray and gets a new 3-byte array.
        if (position + count > length) {
            count = length - position;
        }
        if (count == 2) {
            shortBuffer[0] = data[position];
            shortBuffer[1] = data[position + 1];
            if (advance) {
                position += 2;
            }
            return shortBuffer;
        }
        else if (count == 4) {
            intBuffer[0] = data[position];
            intBuffer[1] = data[position + 1];
            intBuffer[2] = data[position + 2];
            intBuffer[3] = data[position + 3];
            if (advance) {
                position += 4;
            }
            return intBuffer;
        }
        else if (count == 8) {
            longBuffer[0] = data[position];
            longBuffer[1] = data[position + 1];
            longBuffer[2] = data[position + 2];
            longBuffer[3] = data[position + 3];
            longBuffer[4] = data[position + 4];
            longBuffer[5] = data[position + 5];
            longBuffer[6] = data[position + 6];
            longBuffer[7] = data[position + 7];
            if (advance) {
                position += 8;
            }
            return longBuffer;
        }
        return readByteArray(count, advance);
    }

    /**
     * Returns a byte array representing the next count bytes from the DICOM buffer.
     */
    public final byte[] readBytes(int count) {
        return readByteArray(count, true);
    }

    /**
     * Reads char values from the dataBuffer.
     * The characterSet is used to convert the bytes into their appropriate
     * char values.
     * If there is no encoding set or the used character set is not supported, 
     * an un-decoded path is used.
     *  
     */
    public final char[] readChars(int len, boolean hasInt) {
        if (position + len > length) {
            len = length - position;
        }
        // Sized by byte count; with a character set the array is replaced by the decoded chars.
        char[] chars = new char[len];

        
        int charsWriteIndex = 0;
        int bytesReadIndex = position;
        int bytesLeftToDecode = len;
        
        // NOTE: special characters are encoded wrong without character set
        if (this.characterSet != null) {
            try {
                String stringValue = new String(this.data, bytesReadIndex, bytesLeftToDecode, this.characterSet);
                chars = stringValue.toCharArray();
            } catch (UnsupportedEncodingException ex) {
                logger.error("error decoding dicom object using character set '" + this.characterSet + "' - trying to decode without character set. \n " + ex, ex);
                // Fallback maps each byte to the char of the same unsigned value, 0 to 255.
                while (bytesLeftToDecode-- > 0) {
                    chars[charsWriteIndex++] = (char) (data[bytesReadIndex++] & 0xff);
                }
            }
        } else {
            while (bytesLeftToDecode-- > 0) {
                chars[charsWriteIndex++] = (char) (data[bytesReadIndex++] & 0xff);
            }
        }

        if (hasInt) {
            // Advances by bytes consumed, not by chars decoded.
            this.position += len;
        }

        return chars;
    }

    /**
     * Returns a char array representing the next count bytes from the DICOM buffer.
     */
    public final char[] readChars(int count) {
        return readChars(count, true);
    }
    
    /**
     * Splits the ByteArrayAccessor at the current position
     * to len bytes. 
     * @param len   the length after the split.
     * @return      a new ByteArrayAccessor which contains the sliced bytes.
     */
    public ByteArrayAccessor slice(int len) {
        // The slice shares the same data array and has no character set, so its readChars maps
        // bytes directly.
        if (len > length - position) {
            len = length - position;
        }
        ByteArrayAccessor sourceBuffer = new ByteArrayAccessor(data);
        sourceBuffer.setPosition(position);
        // For example, with position 100 and len 20 the slice reads bytes 100 to 119, with its end
        // capped at the array size.
        sourceBuffer.length = position + len;
        if (sourceBuffer.length > data.length)
            sourceBuffer.length = data.length; 
        // The parent moves past the sliced bytes.
        position += len;
        return sourceBuffer;
    }

    /**
     * Sets the buffer pointer to a given position.
     */
    public final void setPosition(int position) {
        // Out-of-range positions are dropped silently; position == length is allowed and means at
        // end.
        if (position < 0 || position > length) {
            // invalid positions are ignored
        } else {
            this.position = position;
        }
    }

    /**
     * Returns the current buffer position.
     */
    public final int getPosition() {
        return position;
    }
    
    /**
     * Frees all internal used arrays
     */
    public final void release() {
        // After release, reads fail with NullPointerException.
        this.data = null;
        this.shortBuffer = null;
        this.intBuffer = null;
        this.longBuffer = null;
    }

    public boolean hasDicomPreamble() {
        int preambleMinByteCount = 128;
        // The size test uses the bytes remaining from the current position, while the marker is
        // always checked at absolute offset 128 to 131, after the 128-byte preamble.
        if (remaining() >= (preambleMinByteCount + 4)) {
            int dicumStart = preambleMinByteCount;
            if (data[dicumStart] == 'D' && data[dicumStart + 1] == 'I' && data[dicumStart + 2] == 'C' && data[dicumStart + 3] == 'M') {
                return true;
            }
        }
        return false;
    }
    
    
    public StringBuffer dump(int offset, int length, int dimension) {
        // Dumps from the given offset in the whole array, regardless of the current position.
        return ArrayUtils.getHexString(data, offset, length, dimension);
    }

}
