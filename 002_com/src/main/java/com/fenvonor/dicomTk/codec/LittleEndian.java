/*
 * Converts between Java primitive values and little-endian byte sequences for the Endian
 * interface, and keeps no instance state. Single-value readers take their bytes from a
 * ByteArrayAccessor through getBytesRef, and single-value writers return a new array. The pixel
 * array readers decode raw sample bytes into short or int arrays and return a PixelRange of the
 * lowest, second lowest, highest and second highest distinct values, found in the same pass or
 * copied from a caller's four-entry array. The array writers fill a ByteArrayWriter's array from
 * its cursor and then move the cursor. Tag numbers use their own layout of two 16-bit words, with
 * the first word forming the high half.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * This class handles read and write from and to binary data using little endian byte order.
 */
public final class LittleEndian implements Endian {

/**
 * The short cast sign-extends the shifted high byte before the low byte is ORed in, so bytes
 * {0xFE, 0xFF} give -2 and {0x34, 0x12} give 4660.
 */
@Override
public final int getSignedShort(ByteArrayAccessor baa) {
	byte[] number = baa.getBytesRef(2);
	int s = (short) ((number[1] & 0xFF) << 8) | (number[0] & 0xFF);
	return s;
}

/**
 * Decodes arrayResult.length signed 16-bit samples from arrayRead, starting at offset, and tracks
 * the two lowest and two highest distinct values in the same pass. arrayRead needs two bytes per
 * sample from offset. The scan runs in three phases, so the runner-up values are seeded with
 * values distinct from the extremes and duplicates never count as runners-up. For samples
 * 3,3,7,1,5,9 it returns smallest 1, afterSmallest 3, largest 9 and beforeLargest 7.
 */
@Override
public final PixelRange readSignedShortArray(short[] arrayResult, byte[] arrayRead, int offset) {
	int length = arrayResult.length;
	// An empty result array reads no bytes and yields the two-value range built from
	// Integer.MIN_VALUE and Integer.MAX_VALUE.
	if (length == 0) 	return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
	// All four trackers are seeded with the first sample, so a run of identical samples returns
	// that one value in all four fields.
	int largest = (short) ((arrayRead[offset]&0xff) | ((arrayRead[offset+1]&0xff)<<8));
	int smallest = largest;
    int beforeLargest = largest;
    int afterSmallest = smallest;
	int i=0;
	int v;
	// Phase one skips samples equal to the first one. At the first different sample the trackers
	// hold exactly two distinct values, and each runner-up is the opposite extreme.
	while(i<length) {
			// Java evaluates operands left to right, so the first offset++ reads the low byte and
			// the second reads the high byte; the short cast on the shifted high byte supplies the
			// sign.
			v = (arrayRead[offset++]&0xff | (short) ((arrayRead[offset++]&0xff)<<8));
			arrayResult[i] = (short) v;
			if(v != largest) {
				if (v>largest) {smallest = largest; largest = v;}
				else smallest = v;
				beforeLargest = smallest;
				afterSmallest = largest;
				// Advances i past the sample that ended phase one, so phase two starts at the next
				// sample.
				arrayResult[i++] = (short) v;
				break;		
			}
			i++;
	}
	// Phase two waits for a third distinct value and skips repeats of the two known ones. After
	// it, both runners-up equal the middle of the three: known 3 and 7 with a new 1 give smallest
	// 1, largest 7 and both runners-up 3.
	while(i<length) {
		v = (arrayRead[offset++]&0xff | (short) ((arrayRead[offset++]&0xff)<<8));
		arrayResult[i] = (short) v;
		if (v == largest || v == smallest) {
			i++;
			continue;
		} else if (v>largest) {
            beforeLargest = largest;
            afterSmallest = largest;
            largest = v;
        }else if(v<smallest){
            beforeLargest = smallest;
            afterSmallest = smallest;
            smallest = v;
        }else {
            beforeLargest = v;
            afterSmallest = v;
        }
			i++;
			break;
	}

	// Phase three keeps smallest < afterSmallest and beforeLargest < largest. A sample above
	// beforeLargest either becomes the new runner-up or pushes largest down to runner-up. A sample
	// equal to an extreme, or lying between the runners-up, changes nothing.
	while(i<length) {
		v = (arrayRead[offset++]&0xff | (short) ((arrayRead[offset++]&0xff)<<8));
		arrayResult[i] = (short) v;
		if(v>beforeLargest) {
            if (v < largest) {
                beforeLargest = v;
            } else if(v != largest) {
                beforeLargest = largest;
                largest = v;
            }
		} else if (v<afterSmallest) {
            if(v > smallest) {
                afterSmallest = v;
            } else if (v != smallest){
                afterSmallest = smallest;
                smallest = v;
            }
		}
		i++;
	}
	// The argument order is smallest, second smallest, largest, second largest, and every overload
	// here passes its values in this order.
	return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
}

	/**
	 * Only decodes the samples. The range comes from preCalculatedPixelRange entries 0 to 3, in
	 * the scanning overload's order, so that array must hold four entries unless arrayResult is
	 * empty.
	 */
	@Override
	public final PixelRange readSignedShortArray(short[] arrayResult, byte[] arrayRead, int offset, int[] preCalculatedPixelRange) {
		final int length = arrayResult.length;
		if (length == 0) 	return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		int v;
		for(int i=0; i<length; i++) {
			v = (arrayRead[offset++]&0xff | (short) ((arrayRead[offset++]&0xff)<<8));
			arrayResult[i] = (short) v;
		}
		return new PixelRange(preCalculatedPixelRange[0], preCalculatedPixelRange[1], preCalculatedPixelRange[2], preCalculatedPixelRange[3]);
	}

/**
 * Runs the same three-phase scan as the signed version, but decodes samples as 0 to 65535 and
 * tracks the range on those values. Bytes {0xFF, 0xFF} store -1 in arrayResult yet count as 65535
 * in the range.
 */
@Override
public final PixelRange readUnsignedShortArray(short[] arrayResult, byte[] arrayRead, int offset) {
	int length = arrayResult.length;
	if (length == 0) 	return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
	// There is no short cast here, so the seed keeps the unsigned value.
	int largest = (arrayRead[offset]&0xff | ((arrayRead[offset+1]&0xff)<<8));
	int smallest = largest;
	int beforeLargest = largest;
	int afterSmallest = smallest;
	int i=0;
	int v;
	while(i<length) {
			v = (arrayRead[offset++]&0xff | ((arrayRead[offset++]&0xff)<<8));
			arrayResult[i] = (short) v;
			if(v != largest) {
				if (v>largest) {smallest = largest; largest = v;}
				else smallest = v;
				beforeLargest = smallest;
				afterSmallest = largest;
				i++;
				break;		
			}
			i++;
	}
	while(i<length) {
		v = (arrayRead[offset++]&0xff | ((arrayRead[offset++]&0xff)<<8));
		arrayResult[i] = (short) v;
		if (v == largest || v == smallest) {
			i++;
			continue;
		} else if (v>largest) {
            beforeLargest = largest;
            afterSmallest = largest;
            largest = v;
        }else if(v<smallest){
            beforeLargest = smallest;
            afterSmallest = smallest;
            smallest = v;
        }else {
            beforeLargest = v;
            afterSmallest = v;
        }
			i++;
			break;
	}

	while(i<length) {
		v = (arrayRead[offset++]&0xff |(( arrayRead[offset++]&0xff)<<8));
		arrayResult[i] = (short) v;
		if(v>beforeLargest) {
            if (v < largest) {
                beforeLargest = v;
            } else if(v != largest) {
                beforeLargest = largest;
                largest = v;
            }
		} else if (v<afterSmallest) {
            if(v > smallest) {
                afterSmallest = v;
            } else if (v != smallest){
                afterSmallest = smallest;
                smallest = v;
            }
		}
		i++;
	}
	return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
}

/**
 * Runs the same three-phase scan over 32-bit samples, four bytes each with byte 0 least
 * significant. Comparisons use the int as decoded, so a sample whose fourth byte is 0x80 or above
 * counts as negative in the range.
 */
@Override
public final PixelRange readUnsignedIntArray(int[] arrayResult, byte[] arrayRead, int offset) {
	int length = arrayResult.length;
	if (length == 0) 	return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
	int largest = ((arrayRead[offset]&0xff) | ((arrayRead[offset + 1]&0xff) << 8) | ((arrayRead[offset + 2]&0xff) << 16) | ((arrayRead[offset + 3]&0xff) << 24));
	int smallest = largest; 
	int beforeLargest = largest;
	int afterSmallest = smallest;
    int i=0;
    int v;
    // Phase one tests equality explicitly: samples equal to the first are skipped, and the first
    // different one fixes smallest and largest.
    while(i<length) {
        v = ((arrayRead[offset++]&0xff) | ((arrayRead[offset++]&0xff) << 8) | ((arrayRead[offset++]&0xff) << 16) | ((arrayRead[offset++]&0xff) << 24));
        arrayResult[i] = v;
        if (v == largest) {
            i++;
            continue;
        } else if (v>largest) {
            smallest = largest;
            largest = v;
        } else {
            smallest = v;

        }
        beforeLargest = smallest;
        afterSmallest = largest;
        i++;
        break;      
    }
    while(i<length) {
        v = ((arrayRead[offset++]&0xff) | ((arrayRead[offset++]&0xff) << 8) | ((arrayRead[offset++]&0xff) << 16) | ((arrayRead[offset++]&0xff) << 24));
        arrayResult[i] = v;
        if (v == largest || v == smallest) {
            i++;
            continue;
        } else if (v>largest) {
            beforeLargest = largest;
            afterSmallest = largest;
            largest = v;
        }else if(v<smallest){
            beforeLargest = smallest;
            afterSmallest = smallest;
            smallest = v;
        }else {
            beforeLargest = v;
            afterSmallest = v;
        }
        i++;
        break;
    }

    while(i<length) {
        v = ((arrayRead[offset++]&0xff) | ((arrayRead[offset++]&0xff) << 8) | ((arrayRead[offset++]&0xff) << 16) | ((arrayRead[offset++]&0xff) << 24));
        arrayResult[i] = v;
        if(v>beforeLargest) {
            if (v < largest) {
                beforeLargest = v;
            } else if(v != largest) {
                beforeLargest = largest;
                largest = v;
            }
        } else if (v<afterSmallest) {
            if(v > smallest) {
                afterSmallest = v;
            } else if (v != smallest){
                afterSmallest = smallest;
                smallest = v;
            }
        }
        i++;
    }

	return new PixelRange(smallest, afterSmallest, largest, beforeLargest);
}

/**
 * Keeps each unsigned 16-bit sample as its short bit pattern and takes the range from
 * preCalculatedPixelRange entries 0 to 3 without scanning.
 */
@Override
public final PixelRange readUnsignedShortArray(short[] arrayResult, byte[] arrayRead, int offset, int[] preCalculatedPixelRange) {
	int length = arrayResult.length;
	if (length == 0) 	return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
	int v;
    for(int i=0; i<length; i++) {
        v = arrayRead[offset++]&0xff | ((arrayRead[offset++]&0xff) << 8) ;
        arrayResult[i] = (short) v;
    }
    return new PixelRange(preCalculatedPixelRange[0], preCalculatedPixelRange[1], preCalculatedPixelRange[2], preCalculatedPixelRange[3]);
}

/**
 * Both bytes are masked, so the result lies in 0 to 65535; {0xFF, 0xFF} gives 65535.
 */
@Override
public final int getUnsignedShort(ByteArrayAccessor baa) {
	byte[] number = baa.getBytesRef(2);
	return ((number[1]&0xFF) << 8) | (number[0]&0xFF);
}

/**
 * Byte 3 lands in the top eight bits, so bytes {0x00, 0x00, 0x00, 0x80} give Integer.MIN_VALUE.
 */
@Override
public final int getInt(ByteArrayAccessor baa) {
	byte[] number = baa.getBytesRef(4);
	return ((number[3]&0xFF) << 24) | ((number[2]&0xFF) << 16) | ((number[1]&0xFF) << 8) | (number[0]&0xFF);

}

/**
 * Bytes 3 to 7 are widened to long before shifting, because an int shift by 24 can set the sign
 * bit and int shifts of 32 or more wrap. Bytes 0 to 2 stay below bit 24 as ints.
 */
@Override
public final long getLong(ByteArrayAccessor baa) {
	byte[] number = baa.getBytesRef(8);
	return (((long) (number[7]&0xFF)) << 56) | (((long) (number[6]&0xFF)) << 48) |
				 (((long) (number[5]&0xFF)) << 40) | (((long) (number[4]&0xFF)) << 32) | 
				 (((long) (number[3]&0xFF)) << 24) | (number[2]&0xFF)<<16 | 
				 (number[1]&0xFF) << 8 | (number[0]&0xFF);

}

@Override
public final long getTagNumber(ByteArrayAccessor baa) {
	return getTagNumberStatic(baa);
}

/**
 * Reads two little-endian 16-bit words and puts the first in the high half and the second in the
 * low half, so bytes {0x28, 0x00, 0x10, 0x00} give 0x00280010. The high bytes are widened to long,
 * so a first word of 0xFFFE still gives a positive result.
 */
public static final long getTagNumberStatic(ByteArrayAccessor baa) {
	long tmp = 0;
	byte[] number = baa.getBytesRef(4);
	tmp = (((long) (number[1]&0xFF)) << 24 | ((long) (number[0]&0xFF)) << 16 |
		 ((long) (number[3]&0xFF)) << 8 | (number[2]&0xFF));
	return tmp;
}

/**
 * Returns a long so all 32 bits stay unsigned; bytes {0xFF, 0xFF, 0xFF, 0xFF} give 4294967295
 * rather than -1.
 */
@Override
public final long getUnsignedInt(ByteArrayAccessor baa) {
	long tmp = 0;
	byte[] number = baa.getBytesRef(4);
	tmp = (((long) (number[3]&0xFF)) << 24 | ((long) (number[2]&0xFF)) << 16 |
		 ((long) (number[1]&0xFF)) << 8 | (number[0]&0xFF));
	return tmp;
}

/**
 * Writes the low 32 bits, low byte first, and drops any higher bits, so 0x100000001 gives {0x01,
 * 0x00, 0x00, 0x00}.
 */
@Override
public byte[] writeUnsignedInt(long data) {
	byte [] res = new byte[4];
	res[0] = (byte) (data & 0xFF);
	data >>>= 8;
	res[1] = (byte) (data& 0xFF);
	data >>>= 8;
	res[2] = (byte) (data& 0xFF);
	data >>>= 8;
	res[3] = (byte) (data& 0xFF);
	return res;
}

/**
 * The shift promotes the short with sign extension, but only the low eight bits are kept, so -2
 * still yields {0xFE, 0xFF}.
 */
@Override
public byte [] writeShort (short data) {
	byte [] res = new byte[2];
	res[0]=(byte) (data & 0xFF);
	data >>>= 8;
	res[1]=(byte) (data&0xFF);
	return res;
}

/**
 * Writes two bytes per sample into the writer's array from its cursor, then moves the cursor with
 * seek; a null array writes nothing and leaves the cursor alone. There must be room for 2 *
 * data.length bytes past the cursor, or an index exception is thrown after a partial write and
 * before seek.
 */
@Override
public void writeShort (ByteArrayWriter baw, short [] data) {
	if (data != null) {
		final int length = data.length;
		byte [] res = baw.getArray();
		int pos = baw.getCursor();
		int value;
		for(int i=0;i<length;i++) {
			value = data[i];
			res[pos++] = (byte) (value & 0xFF);
			value >>>= 8;
			res[pos++] = (byte) (value & 0xFF);
		}
		baw.seek(pos);
	}
}

/**
 * Only the low 16 bits of data are written: 70000 (0x11170) gives {0x70, 0x11} and -1 gives {0xFF,
 * 0xFF}.
 */
@Override
public byte[] writeSignedShort(int data) {
	short s = (short) data;
	byte [] res = new byte[2];
	res[0] = (byte) (s&0xFF);
	s = (short) (data >>> 8);
	res[1]=(byte) (s&0xFF);
	return res;
}

/**
 * Keeps the low 16 bits, low byte first; 65535 gives {0xFF, 0xFF}.
 */
@Override
public byte[] writeUnsignedShort(int data) {
	byte [] res = new byte[2];
	res[0] = (byte) (data&0xFF);
	data >>>= 8;
	res[1]=(byte) (data&0xFF);
	return res;
}

/**
 * Negative values come out in two's complement, so -1 gives four 0xFF bytes.
 */
@Override
public final byte[] writeInt(int data) {
	byte [] res = new byte[4];
	res[0] = (byte) (data & 0xFF);
	data >>>= 8;
	res[1] = (byte) (data& 0xFF);
	data >>>= 8;
	res[2] = (byte) (data& 0xFF);
	data >>>= 8;
	res[3] = (byte) (data& 0xFF);
	return res;
}

@Override
public byte [] writeLong(long data) {
	byte [] res = new byte[8];
	res[0] = (byte) (data & 0xFF);
	data >>>= 8;
	res[1] = (byte) (data& 0xFF);
	data >>>= 8;
	res[2] = (byte) (data& 0xFF);
	data >>>= 8;
	res[3] = (byte) (data& 0xFF);
	data >>>= 8;
	res[4] = (byte) (data & 0xFF);
	data >>>= 8;
	res[5] = (byte) (data& 0xFF);
	data >>>= 8;
	res[6] = (byte) (data& 0xFF);
	data >>>= 8;
	res[7] = (byte) (data& 0xFF);
	return res;

}

@Override
public byte[] writeTagNumber(long data) {
	return writeTagNumberStatic(data);
}

/**
 * Reverses getTagNumberStatic: the high 16 bits become bytes 0 and 1 and the low 16 bits bytes 2
 * and 3, each pair low byte first, so 0x00280010 gives {0x28, 0x00, 0x10, 0x00}.
 */
public static byte[] writeTagNumberStatic(long data) {
	byte [] res = new byte[4];
	res[2] = (byte) (data & 0xFF);
	data >>>= 8;
	res[3] = (byte) (data& 0xFF);
	data >>>= 8;
	res[0] = (byte) (data& 0xFF);
	data >>>= 8;
	res[1] = (byte) (data& 0xFF);
	return res;
}

/**
 * Reinterprets the eight bytes from getLong as an IEEE 754 bit pattern, so no numeric conversion
 * takes place.
 */
@Override
public double getDouble(ByteArrayAccessor baa) {
	long dblBits = this.getLong(baa);
	return Double.longBitsToDouble(dblBits);
}

@Override
public final float getFloat(ByteArrayAccessor baa) {
	int fltBits = this.getInt(baa);
	return Float.intBitsToFloat(fltBits);
}

/**
 * Double.doubleToLongBits maps every NaN to one canonical pattern, so NaN payloads are not kept in
 * the written bytes.
 */
@Override
public byte[] writeDouble(double data) {
	return this.writeLong(Double.doubleToLongBits(data));
}

@Override
public final byte[] writeFloat(float data) {
	return this.writeInt(Float.floatToIntBits(data));
}

/**
 * Uses the same layout and cursor handling as the short array writer, with four bytes per value
 * from Float.floatToIntBits, which also maps every NaN to one pattern.
 */
@Override
public void writeFloat(ByteArrayWriter baw, float [] data) {
	if (data != null) {
		final int length = data.length;
		byte [] res = baw.getArray();
		int pos = baw.getCursor();
		int value;
		for(int i=0;i<length;i++) {
			value = Float.floatToIntBits(data[i]);
			res[pos++] = (byte) (value & 0xFF);
			value >>>= 8;
			res[pos++] = (byte) (value & 0xFF);
			value >>>= 8;
			res[pos++] = (byte) (value & 0xFF);
			value >>>= 8;
			res[pos++] = (byte) (value & 0xFF);
		}
		baw.seek(pos);
	}

}

}
