/*
 * Implements ByteOrderCodec for little-endian data. The readers build primitive values from the
 * low byte upward, the writers emit the low byte first, and the bulk readers decode whole sample
 * arrays from a byte array starting at a given index. The three range-tracking readers share a
 * three-phase scan. It copies every sample while finding the smallest, second-smallest, largest
 * and second-largest distinct values, and the two WithRange variants only copy and reuse a
 * supplied range. A mid-endian pair swaps the 16-bit halves of a 32-bit value, and toBytes4Mid
 * exactly reverses readMidEndianLong. The class has no fields.
 */
package com.fenvonor.dicomTk.jpeg2000;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

public final class LittleEndianCodec implements ByteOrderCodec
{
    public LittleEndianCodec()
    {
        super();
    }

    /**
     * Casting the shifted high byte to short sign-extends it, so the result runs from -32768 to
     * 32767. Example: bytes FE FF give (short)0xFF00 = -256, and OR 0xFE makes -2.
     */
    @Override
    public final int readShort(final ByteArrayAccessor access)
    {
        final byte[] bytes = access.readSharedBytes(2);
        return (short)((bytes[1] & 0xFF) << 8) | bytes[0] & 0xFF;
    }

    /**
     * Decodes shorts.length signed 16-bit little-endian samples from bytes, starting at next, into
     * shorts. bytes must hold at least next + 2 * shorts.length entries, or an
     * ArrayIndexOutOfBoundsException is thrown. With one distinct value, all four tracked values
     * equal it. With exactly two, each second value is the opposite extreme.
     */
    @Override
    public final PixelRange readShortsRange(final short[] shorts, final byte[] bytes, int next)
    {
        // Copies the samples and tracks the two largest and the two smallest distinct values.
        final int length = shorts.length;
        // Empty input copies nothing and returns the two-argument range built from
        // Integer.MIN_VALUE and Integer.MAX_VALUE.
        if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

        // Seeds every tracker with the first sample without advancing next, so the first loop pass
        // reads that same sample again, finds it equal to max and continues. Example: bytes 00 80
        // give (short)0x8000, which is -32768.
        int max = bytes[next] & 0xFF | (short)((bytes[next + 1] & 0xFF) << 8);
        int min = max;
        int secondMax = max;
        int secondMin = min;
        int i = 0;
        int intValue;

        // Until a second distinct value is found
        while (i < length)
        {
            intValue = bytes[next++] & 0xFF | (short)((bytes[next++] & 0xFF) << 8);
            shorts[i] = (short) intValue;
            i++;
            if (intValue == max)
                continue;
            // The first differing value fixes both extremes, and each second tracker takes the
            // opposite extreme. Example: samples 5, 5, 9 stop here with min 5, max 9, secondMax 5
            // and secondMin 9.
            if (intValue > max)
            {
                min = max;
                max = intValue;
            }
            else
            {
                min = intValue;
            }
            secondMax = min;
            secondMin = max;
            break;
        }
        // Until a third distinct value is found
        while (i < length)
        {
            intValue = bytes[next++] & 0xFF | (short)((bytes[next++] & 0xFF) << 8);
            shorts[i] = (short) intValue;
            i++;
            if ( (intValue == max) || (intValue == min) )
                continue;
            // A third distinct value sets both second trackers to the middle one. A new max leaves
            // the old max there, a new min leaves the old min, and a value in between is itself
            // the middle. Example: 3, 7, 5 gives min 3, max 7 and both second values 5.
            if (intValue > max)
            {
                secondMax = max;
                secondMin = max;
                max = intValue;
            }
            else if (intValue < min)
            {
                secondMax = min;
                secondMin = min;
                min = intValue;
            }
            else
            {
                secondMax = intValue;
                secondMin = intValue;
            }
            break;
        }
        // Remaining values
        while (i < length)
        {
            intValue = bytes[next++] & 0xFF | (short)((bytes[next++] & 0xFF) << 8);
            shorts[i] = (short) intValue;
            i++;
            // From here secondMin <= secondMax holds, because secondMax only grows and secondMin
            // only shrinks, so a value takes at most one branch. The != tests skip values equal to
            // an extreme, which keeps each second value strictly inside the extremes.
            if (intValue > secondMax)
            {
                if (intValue >= max)
                {
                    if (intValue != max)
                    {
                        secondMax = max;
                        max = intValue;
                    }
                }
                else
                {
                    secondMax = intValue;
                }
            }
            else if (intValue < secondMin)
            {
                if (intValue <= min)
                {
                    if (intValue != min)
                    {
                        secondMin = min;
                        min = intValue;
                    }
                }
                else
                {
                    secondMin = intValue;
                }
            }
        }

        // The arguments go in the order min, secondMin, max, secondMax.
        return new PixelRange(min, secondMin, max, secondMax);
    }

    /**
     * Copies signed samples exactly as readShortsRange does but tracks nothing. range must hold at
     * least four entries, and range[0..3] fill the positions that readShortsRange gives to min,
     * secondMin, max and secondMax.
     */
    @Override
    public final PixelRange readShortsWithRange(final short[] shorts, final byte[] bytes, int next, final int[] range)
    {
        // Copies the samples; the range is taken as given.
        final int length = shorts.length;
        if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
        
        for (int i = 0; i < length; i++)
        {
            // Java evaluates the two post-increments left to right, so the low byte is read before
            // the high byte and next advances by two per sample.
            shorts[i] = (short) (bytes[next++] & 0xFF | (short)((bytes[next++] & 0xFF) << 8));
        }

        return new PixelRange(range[0], range[1], range[2], range[3]);
    }

    /**
     * Runs the same scan as readShortsRange, but with no short cast the samples are compared as 0
     * to 65535, so the range is unsigned. shorts still receives the values cast back to short.
     * Example: bytes 00 80 compare as 32768 but are stored as -32768.
     */
    @Override
    public final PixelRange readUnsignedShortsRange(final short[] shorts, final byte[] bytes, int next)
    {
        // Copies the samples and tracks the two largest and the two smallest distinct values.
        final int length = shorts.length;
        if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

        int max = bytes[next] & 0xFF | (bytes[next + 1] & 0xFF) << 8;
        int min = max;
        int secondMax = max;
        int secondMin = min;
        int i = 0;
        int intValue;

        // Until a second distinct value is found
        while (i < length)
        {
            intValue = bytes[next++] & 0xFF | (bytes[next++] & 0xFF) << 8;
            shorts[i] = (short) intValue;
            i++;
            if (intValue == max)
                continue;
            if (intValue > max)
            {
                min = max;
                max = intValue;
            }
            else
            {
                min = intValue;
            }
            secondMax = min;
            secondMin = max;
            break;
        }
        // Until a third distinct value is found
        while (i < length)
        {
            intValue = bytes[next++] & 0xFF | (bytes[next++] & 0xFF) << 8;
            shorts[i] = (short) intValue;
            i++;
            if ( (intValue == max) || (intValue == min) )
                continue;
            if (intValue > max)
            {
                secondMax = max;
                secondMin = max;
                max = intValue;
            }
            else if (intValue < min)
            {
                secondMax = min;
                secondMin = min;
                min = intValue;
            }
            else
            {
                secondMax = intValue;
                secondMin = intValue;
            }
            break;
        }
        // Remaining values
        while (i < length)
        {
            intValue = bytes[next++] & 0xFF | (bytes[next++] & 0xFF) << 8;
            shorts[i] = (short) intValue;
            i++;
            if (intValue > secondMax)
            {
                if (intValue >= max)
                {
                    if (intValue != max)
                    {
                        secondMax = max;
                        max = intValue;
                    }
                }
                else
                {
                    secondMax = intValue;
                }
            }
            else if (intValue < secondMin)
            {
                if (intValue <= min)
                {
                    if (intValue != min)
                    {
                        secondMin = min;
                        min = intValue;
                    }
                }
                else
                {
                    secondMin = intValue;
                }
            }
        }

        return new PixelRange(min, secondMin, max, secondMax);
    }

    /**
     * Runs the same scan over signed 32-bit little-endian ints, four bytes per sample, so bytes
     * needs next + 4 * ints.length entries. The top byte, shifted by 24, lands in the sign bit.
     */
    @Override
    public final PixelRange readIntsRange(final int[] ints, final byte[] bytes, int next)
    {
        // Copies the samples and tracks the two largest and the two smallest distinct values.
        final int length = ints.length;
        if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

        // Seeds from the first sample without advancing next, as the 16-bit readers do.
        int max = bytes[next] & 0xff | (bytes[next + 1] & 0xff) << 8 | (bytes[next + 2] & 0xff) << 16
                  | (bytes[next + 3] & 0xff) << 24;
        int min = max;
        int secondMax = max;
        int secondMin = min;
        int i = 0;
        int intValue;

        // Until a second distinct value is found
        while (i < length)
        {
            intValue = bytes[next++] & 0xff | (bytes[next++] & 0xff) << 8 | (bytes[next++] & 0xff) << 16
                       | (bytes[next++] & 0xff) << 24;
            ints[i] = intValue;
            i++;
            if (intValue == max)
                continue;
            if (intValue > max)
            {
                min = max;
                max = intValue;
            }
            else
            {
                min = intValue;
            }
            secondMax = min;
            secondMin = max;
            break;
        }
        // Until a third distinct value is found
        while (i < length)
        {
            intValue = bytes[next++] & 0xff | (bytes[next++] & 0xff) << 8 | (bytes[next++] & 0xff) << 16
                       | (bytes[next++] & 0xff) << 24;
            ints[i] = intValue;
            i++;
            if ( (intValue == max) || (intValue == min) )
                continue;
            if (intValue > max)
            {
                secondMax = max;
                secondMin = max;
                max = intValue;
            }
            else if (intValue < min)
            {
                secondMax = min;
                secondMin = min;
                min = intValue;
            }
            else
            {
                secondMax = intValue;
                secondMin = intValue;
            }
            break;
        }
        // Remaining values
        while (i < length)
        {
            intValue = bytes[next++] & 0xff | (bytes[next++] & 0xff) << 8 | (bytes[next++] & 0xff) << 16
                       | (bytes[next++] & 0xff) << 24;
            ints[i] = intValue;
            i++;
            if (intValue > secondMax)
            {
                if (intValue >= max)
                {
                    if (intValue != max)
                    {
                        secondMax = max;
                        max = intValue;
                    }
                }
                else
                {
                    secondMax = intValue;
                }
            }
            else if (intValue < secondMin)
            {
                if (intValue <= min)
                {
                    if (intValue != min)
                    {
                        secondMin = min;
                        min = intValue;
                    }
                }
                else
                {
                    secondMin = intValue;
                }
            }
        }

        return new PixelRange(min, secondMin, max, secondMax);
    }

    /**
     * Stores each zero-extended sample cast to short, which gives the same bits as
     * readShortsWithRange. It needs at least four range entries and returns them unchanged.
     */
    @Override
    public final PixelRange readUnsignedShortsWithRange(final short[] shorts, final byte[] bytes, int next,
                                                         final int[] range)
    {
        // Copies the samples; the range is taken as given.
        final int length = shorts.length;
        if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

        for (int i = 0; i < length; i++)
        {
            shorts[i] = (short) (bytes[next++] & 0xFF | (bytes[next++] & 0xFF) << 8);
        }

        return new PixelRange(range[0], range[1], range[2], range[3]);
    }

    /**
     * Zero-extends the high byte, so bytes FE FF give 65534 where readShort gives -2.
     */
    @Override
    public final int readUnsignedShort(final ByteArrayAccessor access)
    {
        final byte[] b = access.readSharedBytes(2);
        return (b[1] & 0xff) << 8 | b[0] & 0xff;
    }

    /**
     * Returns a signed 32-bit value; b[3] supplies the sign bit.
     */
    @Override
    public final int readInt(final ByteArrayAccessor access)
    {
        final byte[] b = access.readSharedBytes(4);
        return (b[3] & 0xff) << 24 | (b[2] & 0xff) << 16 | (b[1] & 0xff) << 8 | b[0] & 0xff;
    }

    /**
     * Builds the value from b[7] down to b[0], shifting eight bits before each lower byte, so b[0]
     * ends up least significant. The & 0xffL mask keeps each byte from sign-extending into the
     * higher bits.
     */
    @Override
    public final long readLong(final ByteArrayAccessor access)
    {
        final byte[] b = access.readSharedBytes(8);
        long r = b[7] & 0xffL;
        r <<= 8;
        r |= b[6] & 0xffL;
        r <<= 8;
        r |= b[5] & 0xffL;
        r <<= 8;
        r |= b[4] & 0xffL;
        r <<= 8;
        r |= b[3] & 0xffL;
        r <<= 8;
        r |= b[2] & 0xffL;
        r <<= 8;
        r |= b[1] & 0xffL;
        r <<= 8;
        r |= b[0] & 0xffL;
        return r;
    }

    /**
     * The result is already non-negative, since every byte is masked before it is combined.
     */
    @Override
    final public long readMidEndianUnsignedLong(final ByteArrayAccessor access)
    {
        return readMidEndianLong(access);
    }
    
    /**
     * Reads four bytes as two little-endian 16-bit halves and puts the b[0..1] half high, giving
     * b1 b0 b3 b2 from most to least significant. Example: 01 02 03 04 gives 0x02010403. Each
     * masked byte is non-negative, so the result stays within 0 to 0xFFFFFFFF.
     */
    public static final long readMidEndianLong(final ByteArrayAccessor access)
    {
        final byte[] b = access.readSharedBytes(4);
        long r = b[1] & 0xFF;
        r <<= 8;
        r |= b[0] & 0xFF;
        r <<= 8;
        r |= b[3] & 0xFF;
        r <<= 8;
        r |= b[2] & 0xFF;
        return r;
    }

    /**
     * Matches readInt but accumulates in a long, so bytes FF FF FF FF give 4294967295 instead of
     * -1.
     */
    @Override
    public final long readUnsignedInt(final ByteArrayAccessor access)
    {

        final byte[] b = access.readSharedBytes(4);
        long r = b[3] & 0xffL;
        r <<= 8;
        r |= b[2] & 0xffL;
        r <<= 8;
        r |= b[1] & 0xffL;
        r <<= 8;
        r |= b[0] & 0xffL;
        return r;
    }

    /**
     * Produces four bytes, not eight: the low 32 bits of v, low byte first. Bits above 32 are not
     * written.
     */
    @Override
    public byte[] toBytes8(final long v)
    {
        long workingValue = v;
        final byte[] b = new byte[4];
        b[0] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[1] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[2] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[3] = (byte) (workingValue & 0xffL);
        return b;
    }

    /**
     * v >>> 8 promotes the short to a sign-extended int, and the mask keeps only the original high
     * byte. Example: -2 (0xFFFE) gives FE FF.
     */
    @Override
    public byte[] toBytes2(final short v)
    {
        final byte[] b = new byte[2];
        b[0] = (byte) (v & 0xff);
        b[1] = (byte) ((v >>> 8) & 0xff);
        return b;
    }

    /**
     * Writes two bytes per short, low byte first, into the array from dA.getData(), starting at
     * dA.getPosition(). It then sets the position just past the last byte written. A null array
     * writes nothing and leaves the position unchanged. Without 2 * shorts.length free entries
     * from the position, an ArrayIndexOutOfBoundsException is thrown before setPosition runs, so
     * the position is not advanced.
     */
    @Override
    public void writeShorts(final ByteArrayWriter dA, final short[] shorts)
    {
        if (shorts == null)
        {
            return;
        }
        final int length = shorts.length;

        final byte[] b = dA.getData();
        int ii = dA.getPosition();

        for (int i=0; i < length; ++i)
        {
            // The short widens with sign extension, yet >>> 8 followed by the mask still yields
            // its original high byte.
            int workingValue = shorts[i];
            b[ii] = (byte) (workingValue & 0xff);
            ++ii;
            workingValue >>>= 8;
            b[ii] = (byte) (workingValue & 0xff);
            ++ii;
        }
        dA.setPosition(ii);
    }

    /**
     * Keeps only the low 16 bits of v, low byte first. 65534 and -2 both give FE FF.
     */
    @Override
    public byte[] toBytes2Int(final int v)
    {
        int workingValue = v;
        final byte[] b = new byte[2];
        b[0] = (byte) (v & 0xff);
        workingValue >>>= 8;
        b[1] = (byte) (workingValue & 0xff);
        return b;
    }

    /**
     * Produces the same output as toBytes2Int. Inputs above 65535 lose their upper bits, so 65536
     * gives 00 00.
     */
    @Override
    public byte[] toBytes2Unsigned(final int v)
    {
        int workingValue = v;
        final byte[] b = new byte[2];
        b[0] = (byte) (v & 0xff);
        workingValue >>>= 8;
        b[1] = (byte) (workingValue & 0xff);
        return b;
    }

    /**
     * Reverses readInt: 0x01020304 gives 04 03 02 01.
     */
    @Override
    public final byte[] toBytes4(final int v)
    {
        int workingValue = v;
        final byte[] b = new byte[4];
        b[0] = (byte) (workingValue & 0xff);
        workingValue >>>= 8;
        b[1] = (byte) (workingValue & 0xff);
        workingValue >>>= 8;
        b[2] = (byte) (workingValue & 0xff);
        workingValue >>>= 8;
        b[3] = (byte) (workingValue & 0xff);
        return b;
    }

    /**
     * Reverses readLong: eight bytes, least significant first.
     */
    @Override
    public byte[] toBytes8Long(final long v)
    {
        long workingValue = v;
        final byte[] b = new byte[8];
        b[0] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[1] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[2] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[3] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[4] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[5] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[6] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[7] = (byte) (workingValue & 0xffL);
        return b;
    }

    /**
     * Uses the mid-endian layout rather than plain little-endian, so its output pairs with
     * readMidEndianLong.
     */
    @Override
    public byte[] toBytes4Long(final long v)
    {
        return toBytes4Mid(v);
    }
    
    /**
     * Reverses readMidEndianLong. Bits 0-7 go to b[2], 8-15 to b[3], 16-23 to b[0] and 24-31 to
     * b[1]; higher bits are dropped. Example: 0x02010403 gives 01 02 03 04.
     */
    public static byte[] toBytes4Mid(final long v)
    {
        long workingValue = v;
        final byte[] b = new byte[4];
        b[2] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[3] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[0] = (byte) (workingValue & 0xffL);
        workingValue >>>= 8;
        b[1] = (byte) (workingValue & 0xffL);
        return b;
    }

    /**
     * Reads the eight little-endian bytes from readLong as IEEE 754 double bits.
     */
    @Override
    public double readDouble(final ByteArrayAccessor access)
    {
        return Double.longBitsToDouble(readLong(access));
    }

    /**
     * Reads the four little-endian bytes from readInt as IEEE 754 float bits.
     */
    @Override
    public final float readFloat(final ByteArrayAccessor access)
    {
        return Float.intBitsToFloat(readInt(access));
    }

    /**
     * Reverses readDouble. doubleToLongBits maps every NaN to one canonical bit pattern, so NaN
     * payloads are not kept.
     */
    @Override
    public byte[] toBytesDouble(final double v)
    {
        return toBytes8Long(Double.doubleToLongBits(v));
    }

    /**
     * Reverses readFloat. floatToIntBits likewise collapses every NaN to one canonical pattern.
     */
    @Override
    public final byte[] toBytesFloat(final float v)
    {
        final int i = Float.floatToIntBits(v);
        return toBytes4(i);
    }

    /**
     * Follows the same contract as writeShorts with four bytes per float: null writes nothing, and
     * the position advances by 4 * floats.length. Each float's canonical IEEE bits are written low
     * byte first.
     */
    @Override
    public void writeFloats(final ByteArrayWriter dA, final float[] floats)
    {
        if (floats == null)
        {
            return;
        }
        final int length = floats.length;

        final byte[] b = dA.getData();
        int ii = dA.getPosition();

        for (int i=0; i < length; ++i)
        {
            final int j = Float.floatToIntBits(floats[i]);
            int workingValue = j;

            b[ii] = (byte) (workingValue & 0xff);
            workingValue >>>= 8;
            ++ii;

            b[ii] = (byte) (workingValue & 0xff);
            workingValue >>>= 8;
            ++ii;

            b[ii] = (byte) (workingValue & 0xff);
            workingValue >>>= 8;
            ++ii;

            b[ii] = (byte) (workingValue & 0xff);

            ++ii;
        }
        dA.setPosition(ii);
    }
}
