/*
 * Holds an escape sequence, stored with the ESC byte 27 first, together with the Charset it
 * switches to and the number of bytes per character that follow. CharsetConverter.decode matches
 * these sequences against the input at each ESC byte. It then switches charset and steps through
 * characters using getBytesPerCharacter. Equality, hashing and ordering depend only on the
 * sequence bytes.
 */
package com.fenvonor.dicomTk.charset;

import com.fenvonor.tools.lang.ObjectUtils;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;

public final class ESCSequence implements Comparable<ESCSequence>
    {

    public static final int SINGLE_BYTE = 1;
    public static final int DOUBLE_BYTE = 2;
    /**
     * Marks variable width: CharsetConverter then steps one byte for values 0 to 127 and two bytes
     * for the others.
     */
    public static final int TRIGGER_BYTE = -1;

    private final Charset characterSet;
    private final int bytesPerCharacter;
    private final byte[] escapeSequence;

    ESCSequence(Charset characterSet, int bytesperchar, byte[] sequence)
        {
        // A leading 27 is optional; for input {a, b} without it, the stored value becomes {27, a,
        // b}. An empty array fails at this read.
        boolean isESC = (sequence[0] == 27);
        final byte value[];
        if (isESC)
            {
            value = sequence.clone();
            }
        else
            {
            value = new byte[sequence.length + 1];
            value[0] = (byte) 27;
            System.arraycopy(sequence, 0, value, 1, sequence.length);
            }
        // Checked after prepending, so a lone {27} is rejected while a single non-ESC byte {x}
        // becomes {27, x} and passes.
        if (value.length < 2)
            {
            throw new IllegalArgumentException("the ESC sequence has to have at least a length of two");
            }
        // Only index 0 may hold ESC, so a stored sequence never contains the start of another.
        for (int index = 1; index < value.length; index++)
            {
            if (value[index] == (byte) 27)
                {
                throw new IllegalArgumentException("the escape character is only allowed at index 0");
                }
            }
        this.escapeSequence = value;
        // Zero and negative counts are all folded into TRIGGER_BYTE.
        this.bytesPerCharacter = (bytesperchar > 0) ? bytesperchar : TRIGGER_BYTE;
        this.characterSet = ObjectUtils.requireNonNull(characterSet);
        }

    /**
     * Returns a copy so callers cannot alter the stored bytes.
     */
    final byte[] getSequence()
        {
        return escapeSequence.clone();
        }

    /**
     * Used when matching input from the byte after ESC; for {27, a, b} it returns {a, b}.
     */
    final byte[] getSequenceWithoutESC()
        {
        final int newLength = size() - 1;
        byte[] buffer = new byte[newLength];
        System.arraycopy(getSequence(), 1, buffer, 0, newLength);
        return buffer;
        }

    /**
     * Counts the leading ESC, so CharsetConverter skips the whole sequence, including 27, when it
     * advances by size().
     */
    final int size()
        {
        return getSequence().length;
        }

    final Charset getCharacterSet()
        {
        return characterSet;
        }

    final int getBytesPerCharacter()
        {
        return bytesPerCharacter;
        }

    @Override
    public final int hashCode()
        {
        return Arrays.hashCode(getSequence());
        }

    @Override
    public final boolean equals(Object object)
        {
        if (this == object)
            {
            return true;
            }
        if (!(object instanceof ESCSequence))
            {
            return false;
            }
        ESCSequence another = (ESCSequence) object;
        return Arrays.equals(getSequence(), another.getSequence());
        }

    @Override
    public final String toString()
        {
        StringBuilder builder = new StringBuilder();
        builder.append('[').append(Arrays.toString(getSequence()));
        builder.append(" with ").append(getBytesPerCharacter()).append(" bytes per char");
        return builder.toString();
        }

    @Override
    public final int compareTo(ESCSequence other)
        {
        if (other == null)
            {
            return 1;
            }
        // ByteBuffer comparison is lexicographic over signed byte values, with a shorter prefix
        // sorting first.
        ByteBuffer one = ByteBuffer.wrap(getSequence());
        ByteBuffer two = ByteBuffer.wrap(other.getSequence());
        return one.compareTo(two);
        }

    }
