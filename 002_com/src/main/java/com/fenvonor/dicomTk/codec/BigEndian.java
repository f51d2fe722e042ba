/*
 * Converts between Java values and big-endian bytes, with the most significant byte first. The get
 * methods take 2, 4 or 8 bytes through the accessor's getBytesRef and assemble them by shifting.
 * The write methods either return a new array or write straight into a ByteArrayWriter's array at
 * its cursor and then seek past the bytes written. The array readers decode 16- or 32-bit samples
 * from a byte array at an offset. In the same pass they track the smallest, second smallest,
 * largest and second largest distinct values and return them as a PixelRange. Floats and doubles
 * reuse the int and long paths through their raw bit patterns.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * Big-Endian handler
 * 
 */
public final class BigEndian implements Endian {

	/**
	 * {@inheritDoc}
	 */
	public final int getSignedShort(final ByteArrayAccessor baa) {
		byte[] number;
		number = baa.getBytesRef(2);
		// The short cast sign-extends the 16-bit value: bytes 0xFF 0xFE give -2, and 0x00 0x05
		// give 5.
		final int s = (short) ((((number[0]&0xff) << 8) | (number[1]&0xff)));
		return s;
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getUnsignedShort(final ByteArrayAccessor baa) {
		byte[] number;
		number = baa.getBytesRef(2);
		// Without a short cast the result stays in 0..65535: bytes 0xFF 0xFE give 65534.
		return ((number[0]&0xff) << 8) | ( number[1]&0xff);
	}

	/**
	 * {@inheritDoc}
	 */
	public final int getInt(final ByteArrayAccessor baa) {
		byte[] number;
		number = baa.getBytesRef(4);
		return ((number[0]&0xff) << 24) | ((number[1]&0xff) << 16) | ((number[2]&0xff) << 8) | (number[3]&0xff);
	}

	/**
	 * {@inheritDoc}
	 */
	public final long getLong(final ByteArrayAccessor baa) {
		byte[] number;
		number = baa.getBytesRef(8);
		// Each byte is widened to long before shifting; an int shift by 56 would use only the low
		// five bits of the count.
		return (((long)(number[0]&0xff)) << 56) | (((long)(number[1]&0xff)) << 48) |
				(((long)(number[2]&0xff)) << 40) | (((long)(number[3]&0xff)) << 32) |
				(((long)(number[4]&0xff)) << 24) | (((long)(number[5]&0xff)) << 16) |
				(((long)(number[6]&0xff)) << 8) | ((long)(number[7]&0xff));
	}


    /**
	 * {@inheritDoc}
	 */
    public final long getTagNumber(final ByteArrayAccessor baa) {
		byte[] number;
		number = baa.getBytesRef(4);
		// The four bytes form a non-negative long, so 0xFF in the first byte gives 4278190080 and
		// not a negative value.
		return (((long)(number[0]&0xff)) << 24) | (((long)(number[1]&0xff)) << 16) |
				(((long)(number[2]&0xff)) << 8) | ((long)(number[3]&0xff));
	}

    /**
	 * {@inheritDoc}
	 */
    public final long getUnsignedInt(final ByteArrayAccessor baa) {
		byte[] number;
		number = baa.getBytesRef(4);
		return ((long)(number[0]&0xff) << 24) | ((long)(number[1]&0xff) << 16) |
				((long)(number[2]&0xff) << 8) | ((long)(number[3]&0xff));
	}

	/**
	 * {@inheritDoc}
	 */
	public byte[] writeUnsignedInt(long data) {
		final byte[] res = new byte[4];
		// Only the low 32 bits of data are written: 0x01020304 becomes {1, 2, 3, 4}, and any
		// higher bits are dropped.
		res[3] = (byte) (data & 0xff);
		data = data >>> 8;
		res[2] = (byte) (data & 0xff);
		data = data >>> 8;
		res[1] = (byte) (data & 0xff);
		data = data >>> 8;
		res[0] = (byte) (data & 0xff);
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeShort(short data) {
        final byte[] res = new byte[2];
        res[1] = (byte) (data & 0xff);
        // The short is promoted to int with sign extension before >>>, but only the next 8 bits
        // are kept, so -2 becomes {0xFF, 0xFE}.
        data = (short) (data >>> 8);
        res[0] = (byte) (data & 0xff);
        return res;
    }

	/**
	 * {@inheritDoc}
	 */
    public void writeShort(ByteArrayWriter baw, short[] data) {
        // With null or empty input the cursor is not moved.
        if(data == null || data.length == 0) {
            return;
        }
        int length = data.length;
        // Writes into the writer's own array without a capacity check; at least 2*data.length
        // bytes must follow the cursor, or an ArrayIndexOutOfBoundsException is thrown partway
        // through.
        byte[] res = baw.getArray();
        int pos = baw.getCursor();
        for(int i = 0; i < length; i++) {
            short value = data[i];
            res[pos+1] = (byte) (value & 0xff);
            value = (short) (value >>> 8);
            res[pos] = (byte) (value & 0xff);
            pos += 2;
        }
        // Moves the cursor past the 2*length bytes written.
        baw.seek(pos);
    }

    /**
     * Write array of shorts
     * 
     * @param data Source of the data
     * @return Converted result
     */
    public byte[] writeShort(short[] data) {
        // Null gives an empty array rather than null.
        if(data == null){
            return new byte[0];
		}
		final byte[] res = new byte[2*data.length];
        int lenght = data.length;
        int pos = 0;
        for(int i = 0; i < lenght; i++){
            short value = data[i];
            res[pos+1] = (byte) (value & 0xff);
            value = (short) (value >>> 8);
            res[pos] = (byte) (value & 0xff);
            pos += 2;
        }
		return res;
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeUnsignedShort(int data) {
        byte[] res = new byte[2];
        res[1] = (byte) (data & 0xff);
        data = data >>> 8;
        res[0] = (byte) (data & 0xff);
        return res;
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeSignedShort(int data) {
        // Only the low 16 bits are kept: 70000 (0x11170) is written as {0x11, 0x70}.
        short s = (short) data;
        byte[] res = new byte[2];
        res[1] = (byte) (s & 0xff);
        s = (short) (data >>> 8);
        res[0] = (byte) (s & 0xff);
        return res;
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeInt(int data) {
        final byte[] res = new byte[4];
        res[3] = (byte) (data & 0xff);
        data = data >>> 8;
        res[2] = (byte) (data & 0xff);
        data = data >>> 8;
        res[1] = (byte) (data & 0xff);
        data = data >>> 8;
        res[0] = (byte) (data & 0xff);
        return res;
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeLong(long data) {
        final byte[] res = new byte[8];
        res[7] = (byte) (data & 0xff);
        data = data >>> 8;
        res[6] = (byte) (data & 0xff);
        data = data >>> 8;
        res[5] = (byte) (data & 0xff);
        data = data >>> 8;
        res[4] = (byte) (data & 0xff);
        data = data >>> 8;
        res[3] = (byte) (data & 0xff);
        data = data >>> 8;
        res[2] = (byte) (data & 0xff);
        data = data >>> 8;
        res[1] = (byte) (data & 0xff);
        data = data >>> 8;
        res[0] = (byte) (data & 0xff);
        return res;
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeTagNumber(long data) {
        final byte[] res = new byte[4];
        res[3] = (byte) (data & 0xff);
        data = data >>> 8;
        res[2] = (byte) (data & 0xff);
        data = data >>> 8;
        res[1] = (byte) (data & 0xff);
        data = data >>> 8;
        res[0] = (byte) (data & 0xff);
        return res;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getDouble(final ByteArrayAccessor baa) {
		// Reinterprets the eight big-endian bytes as IEEE 754 bits; no numeric conversion takes
		// place.
		final long dblBits = this.getLong(baa);
		return Double.longBitsToDouble(dblBits);
	}

	/**
	 * {@inheritDoc}
	 */
	public final float getFloat(final ByteArrayAccessor baa) {
		final int fltBits = this.getInt(baa);
		return Float.intBitsToFloat(fltBits);
	}

	/**
	 * {@inheritDoc}
	 */
    public byte[] writeDouble(final double data) {
        return writeLong(Double.doubleToLongBits(data));
    }

	/**
	 * {@inheritDoc}
	 */
	public final byte[] writeFloat(final float data) {
		return writeInt(Float.floatToIntBits(data));
	}

	/**
	 * {@inheritDoc}
	 */
	public final PixelRange readSignedShortArray(final short[] arrayResult, final byte[] arrayRead, int offset) {
		final int length = arrayResult.length;
		// With an empty result array nothing is read, and the int minimum and maximum are returned
		// as the range.
		if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

		int v;
		int i = 0;
		// The cast sign-extends the high byte before the low byte is ORed in: 0xFF00 becomes -256,
		// and OR 0xFE gives -2. The first sample seeds all four trackers.
		int largest = (short) ((arrayRead[offset] & 0xff) << 8) | (arrayRead[offset+1] & 0xff);
	    int smallest = largest;
	    int beforeLargest = largest;
	    int afterSmallest = smallest;
	    // First phase: skips samples equal to the first one. The first different value sets
	    // smallest and largest, and each becomes the other's runner-up.
	    for (i = 0; i < length; i++) {
	    	v = (short) ((arrayRead[offset++] & 0xff) << 8) | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    	if (v == largest) continue;
	    	if (v > largest) {
	    		smallest = largest;
	    		largest = v;
	    	} else smallest = v;
		    beforeLargest = smallest;
		    afterSmallest = largest;
		    i++;
	    	break;
	    }
	    // Second phase: the first third distinct value puts the middle of the three into both
	    // second-largest and second-smallest. For 5, 5, 9, 2 the phases give smallest 2, largest 9
	    // and both runners-up 5.
	    for (; i < length; i++) {
	    	v = (short) ((arrayRead[offset++] & 0xff) << 8) | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    	if (v == largest || v == smallest) continue;
	    	if (v > largest) {
	    		beforeLargest = largest;
	    		afterSmallest = largest;
	    		largest = v;
	    	} else if (v < smallest) {
	    		beforeLargest = smallest;
	    		afterSmallest =smallest;
	    		smallest = v;
	    	} else {
	    		beforeLargest = v;
	    		afterSmallest = v;
	    	}
	    	i++;
	    	break;
	    }
	    for (; i < length; i++) {
	    	v = (short) ((arrayRead[offset++] & 0xff) << 8) | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    	// General phase: a value above beforeLargest either becomes the new runner-up or
	    	// pushes largest down. Equal values are ignored, so the runners-up stay strictly
	    	// inside the extremes. Continuing 5, 5, 9, 2 with 7 sets beforeLargest to 7 and gives
	    	// the range (2, 5, 9, 7).
	    	if (v > beforeLargest) {
	    		if (v < largest) beforeLargest = v;
	    		else if (v != largest) {
	    			beforeLargest = largest;
	    			largest = v;
	    		}
	    	} else if (v < afterSmallest) {
	    		if (v > smallest) afterSmallest = v;
	    		else if (v != smallest) {
	    			afterSmallest = smallest;
	    			smallest = v;
	    		}

	    	}
	    }
	    // The argument order is smallest, second smallest, largest, second largest.
	    return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
	}

	/**
	 * {@inheritDoc}
	 */
	public final PixelRange readSignedShortArray(final short[] arrayResult, final byte[] arrayRead, int offset, final int[] preCalculatedPixelRange) {
		final int length = arrayResult.length;
		if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

		int v;
		for (int i = 0; i < length; i++) {
	    	// Only the samples are decoded here; no range is computed.
	    	v = (short) ((arrayRead[offset++] & 0xff) << 8) | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    }
	    // Returns the caller's four values in the same order as the computed variant, so the array
	    // needs at least four elements.
	    return new PixelRange(preCalculatedPixelRange[0], preCalculatedPixelRange[1],
	    					  preCalculatedPixelRange[2], preCalculatedPixelRange[3]);
	}

	/**
	 * {@inheritDoc}
	 */
	public final PixelRange readUnsignedShortArray(final short[] arrayResult, final byte[] arrayRead, int offset) {
		final int length = arrayResult.length;
		if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

		int v;
		int i = 0;
		// The value is kept as an int in 0..65535 for the range comparisons, while the array
		// stores its short cast: 0xFF 0xFE is stored as -2 but ranked as 65534.
		int largest = (arrayRead[offset] & 0xff) << 8 | (arrayRead[offset+1] & 0xff);
	    int smallest = largest;
	    int beforeLargest = largest;
	    int afterSmallest = smallest;
	    for (i = 0; i < length; i++) {
	    	v = (arrayRead[offset++] & 0xff) << 8 | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    	if (v == largest) continue;
	    	if (v > largest) {
	    		smallest = largest;
	    		largest = v;
	    	} else smallest = v;
		    beforeLargest = smallest;
		    afterSmallest = largest;
		    i++;
	    	break;
	    }
	    for (; i < length; i++) {
	    	v = (arrayRead[offset++] & 0xff) << 8 | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    	if (v == largest || v == smallest) continue;
	    	if (v > largest) {
	    		beforeLargest = largest;
	    		afterSmallest = largest;
	    		largest = v;
	    	} else if (v < smallest) {
	    		beforeLargest = smallest;
	    		afterSmallest =smallest;
	    		smallest = v;
	    	} else {
	    		beforeLargest = v;
	    		afterSmallest = v;
	    	}
	    	i++;
	    	break;
	    }
	    for (; i < length; i++) {
	    	v = (arrayRead[offset++] & 0xff) << 8 | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    	if (v > beforeLargest) {
	    		if (v < largest) beforeLargest = v;
	    		else if (v != largest) {
	    			beforeLargest = largest;
	    			largest = v;
	    		}
	    	} else if (v < afterSmallest) {
	    		if (v > smallest) afterSmallest = v;
	    		else if (v != smallest) {
	    			afterSmallest = smallest;
	    			smallest = v;
	    		}

	    	}
	    }

	    return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
	}

	/**
	 * {@inheritDoc}
	 */
	public final PixelRange readUnsignedIntArray(final int[] arrayResult, final byte[] arrayRead, int offset) {
		final int length = arrayResult.length;
		if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

		int v;
		int i = 0;
		// The four bytes are assembled into a Java int, so the range is compared as signed int;
		// 0x80 0x00 0x00 0x00 ranks as Integer.MIN_VALUE.
		int largest = (arrayRead[offset] & 0xff) << 24 | (arrayRead[offset+1] & 0xff) << 16 |
				(arrayRead[offset+2] & 0xff) << 8 | (arrayRead[offset+3] & 0xff);
	    int smallest = largest;
	    int beforeLargest = largest;
	    int afterSmallest = smallest;
	    for (i = 0; i < length; i++) {
	    	v = (arrayRead[offset] & 0xff) << 24 | (arrayRead[offset+1] & 0xff) << 16 |
	    			(arrayRead[offset+2] & 0xff) << 8 | (arrayRead[offset+3] & 0xff);
	    	// The offset moves by hand because the four-byte read indexes offset+1..offset+3
	    	// instead of using post-increment.
	    	offset += 4;
	    	arrayResult[i] = v;
	    	if (v == largest) continue;
	    	if (v > largest) {
	    		smallest = largest;
	    		largest = v;
	    	} else smallest = v;
		    beforeLargest = smallest;
		    afterSmallest = largest;
		    i++;
	    	break;
	    }
	    for (; i < length; i++) {
	    	v = (arrayRead[offset] & 0xff) << 24 | (arrayRead[offset+1] & 0xff) << 16 |
	    			(arrayRead[offset+2] & 0xff) << 8 | (arrayRead[offset+3] & 0xff);
	    	offset += 4;
	    	arrayResult[i] = v;
	    	if (v == largest || v == smallest) continue;
	    	if (v > largest) {
	    		beforeLargest = largest;
	    		afterSmallest = largest;
	    		largest = v;
	    	} else if (v < smallest) {
	    		beforeLargest = smallest;
	    		afterSmallest =smallest;
	    		smallest = v;
	    	} else {
	    		beforeLargest = v;
	    		afterSmallest = v;
	    	}
	    	i++;
	    	break;
	    }
	    for (; i < length; i++) {
	    	v = (arrayRead[offset] & 0xff) << 24 | (arrayRead[offset+1] & 0xff) << 16 |
	    			(arrayRead[offset+2] & 0xff) << 8 | (arrayRead[offset+3] & 0xff);
	    	offset += 4;
	    	arrayResult[i] = v;
	    	if (v > beforeLargest) {
	    		if (v < largest) beforeLargest = v;
	    		else if (v != largest) {
	    			beforeLargest = largest;
	    			largest = v;
	    		}
	    	} else if (v < afterSmallest) {
	    		if (v > smallest) afterSmallest = v;
	    		else if (v != smallest) {
	    			afterSmallest = smallest;
	    			smallest = v;
	    		}

	    	}
	    }

	    return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
	}

	/**
	 * {@inheritDoc}
	 */
	public final PixelRange readUnsignedShortArray(final short[] arrayResult, final byte[] arrayRead, int offset, final int[] preCalculatedPixelRange) {
		final int length = arrayResult.length;
		if (length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);

		int v;
		for (int i = 0; i < length; i++) {
	    	// The samples are decoded as unsigned 16-bit values and stored as their short casts;
	    	// the range comes only from preCalculatedPixelRange.
	    	v = (arrayRead[offset++] & 0xff) << 8 | (arrayRead[offset++] & 0xff);
	    	arrayResult[i] = (short) v;
	    }
	    return new PixelRange(preCalculatedPixelRange[0], preCalculatedPixelRange[1],
	    					  preCalculatedPixelRange[2], preCalculatedPixelRange[3]);
	}

	/**
	 * {@inheritDoc}
	 */
	public void writeFloat(ByteArrayWriter baw, float[] data) {
        // Null input returns at once; an empty array writes nothing and seeks back to the same
        // cursor.
        if(data == null) {
            return;
        }
        int length = data.length;
        byte[] res = baw.getArray();
        int pos = baw.getCursor();
        for(int i = 0; i < length; i++) {
            // Each float is written as its raw IEEE 754 bits, four bytes each, so the writer's
            // array needs 4*length bytes after the cursor.
            int value = Float.floatToIntBits(data[i]);
            res[pos+3] = (byte) (value & 0xff);
            value = value >>> 8;
            res[pos+2] = (byte) (value & 0xff);
            value = value >>> 8;
            res[pos+1] = (byte) (value & 0xff);
            value = value >>> 8;
            res[pos] = (byte) (value & 0xff);
            pos += 4;
        }
        baw.seek(pos);
	}
 
}
