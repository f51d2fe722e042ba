/*
 * Converts between little-endian bytes and Java values. Single values come from a
 * ByteArrayAccessor, and arrays of 16- or 32-bit samples are unpacked from a byte array while
 * their range is tracked. The write methods build new byte arrays or fill a ByteArrayWriter's
 * buffer in place. The MinMax readers keep four corners, the lowest and highest values plus the
 * next distinct value inside each, and pass them to PixelRange as min, second lowest, max, second
 * highest. The unsigned 32-bit pair stores its two 16-bit words swapped.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

/**
 * This class provides methods for decoding two, four, or eight byte binary data to
 * corresponding data types of the Java representation.
 */
public final class LittleEndianCodec implements ValueCodec {

	/**
	 * Byte v[1] is the high byte and v[0] the low byte; e.g. 0x34, 0x12 give 0x1234 = 4660.
	 */
	@Override
	public final int readShort(ByteArrayAccessor identifier) {
		byte[] v = identifier.readFixedBytes(2);
		return 
			(short) ((v[1] & 255) << 8) |
			(v[0] & 255);
	}
	
	/**
	 * Decodes dest.length signed 16-bit samples from in starting at idx, which needs 2*dest.length
	 * bytes, and returns their range; an empty dest gives PixelRange(Integer.MIN_VALUE,
	 * Integer.MAX_VALUE) without touching in.
	 */
	@Override
	public final PixelRange readShortsMinMax(final short[] dest, final byte[] in, int idx) {
		final int l = dest.length;
		if (l == 0) {
			return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		}

		int iMin, iMinMax, iMax, iMaxMin;
		// Peeks at the first sample without advancing idx so all four corners start equal; the
		// first loop reads it again into dest[0].
		int value = (short)  (((in[idx    ] & 255)      ) |
						((in[idx + 1] & 255) << 8)) 
		;
		iMax = iMaxMin = iMin = iMinMax = value;
		int j = 0;

		//find the first two unique values
		for (;j < l;) {
			value = (short)  (((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8))
			;
			dest[j] = (short)value;
			// At the first value that differs from the start, the two values become min and max
			// and each inner corner takes the opposite extreme, which is right while only two
			// distinct values exist; if all samples are equal, the later loops never run and all
			// four corners hold that one value.
			if (value != iMax) {
				if (value > iMax) {
					iMin = iMax ;
					iMax = value; 
				}
				else {
					iMin = value;
				}  
				iMinMax = iMin; iMaxMin = iMax;
				dest[j] = (short)value;
				j++;
				break;
			}

			j++;
		}

		//find the next two unique values
		for (;j < l;) {
			value = (short)  (((in[idx++] & 255)      ) |
				((in[idx++] & 255) << 8));
			dest[j] = (short)value;
			// The third distinct value fixes both inner corners: a new extreme moves the old
			// extreme into both inner slots, and a value between min and max becomes both, e.g.
			// min 1, max 9 and value 5 give corners 1, 5, 9, 5.
			if (value != iMax && value != iMin) {
				if (value > iMax) {
					iMinMax = iMax;
					iMaxMin = iMax;
					iMax = value; 
				}
				else if (value < iMin) {
					iMinMax = iMin;
					iMaxMin = iMin;
					iMin = value;
				}
				else {
					iMinMax = value;
					iMaxMin = value;
				}            
				dest[j] = (short)value;  
				j++;
				break;
			}

			j++;
		}

		//now we have four corner values
		//use this to check limits
		//and change corners
		for (;j < l;) {
			value = (short)  (((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8))
			;
			dest[j] = (short)value;

			// A value above the second highest either replaces it, or, when above max, pushes max
			// down into that slot; values equal to a corner or between the inner corners change
			// nothing. E.g. corners 1, 5, 9, 5 and value 7 give 1, 5, 9, 7; then 3 gives 1, 3, 9,
			// 7.
			if (value > iMinMax) { //test edge
				if (value < iMax) { //test small 
					iMinMax = value;
				}
				else if (value != iMax) { //swop limits
					iMinMax = iMax;
					iMax = value;
				}
			}
			else if (value < iMaxMin) { //test edge
				if (value > iMin) { //test small 
					iMaxMin = value;
				}
				else if (value != iMin) { //swop limits
					iMaxMin = iMin;
					iMin = value;
				}
			}

			j++;
		}
		return new PixelRange(iMin, iMaxMin, iMax, iMinMax);
	}
	
	/**
	 * Decodes signed samples like readShortsMinMax but skips the scan and passes range[0] to
	 * range[3] through in that order, so range must hold four corners computed beforehand.
	 */
	@Override
	public final PixelRange readShortsPrecomputed(final short[] dest,final byte[] in, int idx, final int[] range) {
		final int l = dest.length;
		if (l == 0) {
			return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		}
		int i=0;
		for (; i < l; i++) {
			dest[i] = (short)  (((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8));
		}
		return new PixelRange((int)range[0], (int)range[1], (int)range[2], (int)range[3]);
	}
	
	/**
	 * Same corner scan as readShortsMinMax, but each sample is read as 0 to 65535, so bytes 0xFF,
	 * 0xFF compare as 65535 while dest stores that bit pattern as short -1.
	 */
	@Override
	public final PixelRange readUnsignedShortsMinMax(final short[] dest, final byte[] in, int idx) {
		final int l = dest.length;
		if (l == 0) {
			return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		}

		int iMin, iMinMax, iMax, iMaxMin;
		int value = (int)  (((in[idx    ] & 255)      ) |
						((in[idx + 1] & 255) << 8)) 
		;
		iMax = iMaxMin = iMin = iMinMax = value;
		int j = 0;

		//find the first two unique values
		for (;j < l;) {
			value = (int)  (((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8))
			;
			
			dest[j] = (short)value;

			if (value != iMax) {
				if (value > iMax) {
					iMin = iMax ;
					iMax = value; 
				}
				else {
					iMin = value;
				}  
				iMinMax = iMin; iMaxMin = iMax;
				dest[j] = (short)value;
				j++;
				break;
			}

			j++;
		}

		//find the next two unique values
		for (;j < l;) {
			value = (int)  (((in[idx++] & 255)      ) |
				((in[idx++] & 255) << 8));
			dest[j] = (short)value;
			if (value != iMax && value != iMin) {
				if (value > iMax) {
					iMinMax = iMax;
					iMaxMin = iMax;
					iMax = value; 
				}
				else if (value < iMin) {
					iMinMax = iMin;
					iMaxMin = iMin;
					iMin = value;
				}
				else {
					iMinMax = value;
					iMaxMin = value;
				}            
				dest[j] = (short)value;  
				j++;
				break;
			}

			j++;
		}

		//now we have four corner values
		//use this to check limits
		//and change corners
		for (;j < l;) {
			value = (int)  (((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8))
			;
			dest[j] = (short)value;

			if (value > iMinMax) { //test edge
				if (value < iMax) { //test small 
					iMinMax = value;
				}
				else if (value != iMax) { //swop limits
					iMinMax = iMax;
					iMax = value;
				}
			}
			else if (value < iMaxMin) { //test edge
				if (value > iMin) { //test small 
					iMaxMin = value;
				}
				else if (value != iMin) { //swop limits
					iMaxMin = iMin;
					iMin = value;
				}
			}

			j++;
		}		
		return new PixelRange(iMin, iMaxMin, iMax, iMinMax);
	}
	
	/**
	 * Same corner scan over signed 32-bit samples, four bytes each with byte 0 lowest, so in needs
	 * 4*dest.length bytes from idx.
	 */
	@Override
	public final PixelRange readIntsMinMax(final int[] dest, final byte[] in, int idx) {
		final int l = dest.length;
		if (l == 0) {
			return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		}

		int iMin, iMinMax, iMax, iMaxMin;
		int value = (int)  (((in[idx    ] & 255)      ) |
						((in[idx + 1] & 255) << 8) |
						((in[idx + 2] & 255) << 16) |
						((in[idx + 3] & 255) << 24)) 
		;
		iMax = iMaxMin = iMin = iMinMax = value;
		int j = 0;

		//find the first two unique values
		for (;j < l;) {
			value = (int)
			(((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8) |
			((in[idx++] & 255) << 16) |
			((in[idx++] & 255) << 24))
			;
			
			dest[j] = value;

			if (value != iMax) {
				if (value > iMax) {
					iMin = iMax ;
					iMax = value; 
				}
				else {
					iMin = value;
				}  
				iMinMax = iMin; iMaxMin = iMax;
				dest[j] = value;
				j++;
				break;
			}

			j++;
		}

		//find the next two unique values
		for (;j < l;) {
			value = (int)  (((in[idx++] & 255)      ) |
				((in[idx++] & 255) << 8) |
				((in[idx++] & 255) << 16) |
				((in[idx++] & 255) << 24));
			dest[j] = value;
			if (value != iMax && value != iMin) {
				if (value > iMax) {
					iMinMax = iMax;
					iMaxMin = iMax;
					iMax = value; 
				}
				else if (value < iMin) {
					iMinMax = iMin;
					iMaxMin = iMin;
					iMin = value;
				}
				else {
					iMinMax = value;
					iMaxMin = value;
				}            
				dest[j] = value;  
				j++;
				break;
			}

			j++;
		}

		//now we have four corner values
		//use this to check limits
		//and change corners
		for (;j < l;) {
			value = (int)
			(((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8) |
			((in[idx++] & 255) << 16) |
			((in[idx++] & 255) << 24))
			;
			dest[j] = value;

			if (value > iMinMax) { //test edge
				if (value < iMax) {
					iMinMax = value;
				}
				else if (value != iMax) {
					iMinMax = iMax;
					iMax = value;
				}
			}
			else if (value < iMaxMin) { //test edge
				if (value > iMin) {
					iMaxMin = value;
				}
				else if (value != iMin) {
					iMaxMin = iMin;
					iMin = value;
				}
			}

			j++;
		}		
		return new PixelRange(iMin, iMaxMin, iMax, iMinMax);
	}
	
	/**
	 * Unsigned counterpart of readShortsPrecomputed; the stored shorts are identical and the
	 * corners come from range.
	 */
	@Override
	public final PixelRange readUnsignedShortsPrecomputed(final short[] dest,final byte[] in, int idx, final int[] range) {
		final int l = dest.length;
		if (l == 0) {
			return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		}
		int i=0;
		for (; i < l; i++) {
			dest[i] = (short)(((in[idx++] & 255)      ) |
			((in[idx++] & 255) << 8));
		}
		return new PixelRange((int)range[0], (int)range[1], (int)range[2], (int)range[3]);
	}
	
	
	/**
	 * Both bytes are masked and nothing is narrowed, so the result is 0 to 65535.
	 */
	@Override
	public final int readUnsignedShort(ByteArrayAccessor identifier) {
		byte[] v = identifier.readFixedBytes(2);
		return 
			((v[1] & 255) << 8) |
			(v[0] & 255);
	}
	
	/**
	 * Byte 3 lands in the sign bit, so 0x80 or above in v[3] gives a negative int.
	 */
	@Override
	public final int readInt(ByteArrayAccessor identifier) {
		byte[] v = identifier.readFixedBytes(4);
		return 
			((v[3] & 255) << 24) |
			((v[2] & 255) << 16) |
			((v[1] & 255) << 8) |
			(v[0] & 255);
	}
	
	/**
	 * The top five bytes are widened to long before shifting; the low three fit an int shift
	 * without reaching its sign bit.
	 */
	@Override
	public final long readLong(ByteArrayAccessor identifier) {	
		byte[] v = identifier.readFixedBytes(8);		
		return 
			((long)(v[7] & 255) << 56) |
			((long)(v[6] & 255) << 48) |
			((long)(v[5] & 255) << 40) |
			((long)(v[4] & 255) << 32) |
			((long)(v[3] & 255) << 24) |
			((v[2] & 255) << 16) |
			((v[1] & 255) << 8) |
			(v[0] & 255);
	}
	
	/**
	 * Delegates to the word-swapped layout, not to readUnsignedInt.
	 */
	@Override
	public final long readUnsignedInt32(ByteArrayAccessor identifier) {
		return readWordSwapped(identifier);
	}
	
	
	/**
	 * Each byte is widened to long first, so the result stays within 0 to 4294967295 even when
	 * v[3] is 0x80 or above.
	 */
	@Override
	public final long readUnsignedInt(ByteArrayAccessor identifier) {
		byte[] v = identifier.readFixedBytes(4);
		return 
			((long)(v[3] & 255) << 24) |
			((long)(v[2] & 255) << 16) |
			((long)(v[1] & 255) << 8) |
			((long)(v[0] & 255));
	}

	
	
	
	/**
	 * Only the low 32 bits are written; e.g. 0x100000001L gives bytes 01 00 00 00.
	 */
	@Override
	public byte[] writeUnsignedInt(long value) {
		byte[] b = new byte[4];
		b[0] = (byte)(value & 255);
		b[1] = (byte)((value >>>= 8) & 255);
		b[2] = (byte)((value >>>= 8) & 255);
		b[3] = (byte)((value >>>= 8) & 255);

		return b;
	}
	
	
	@Override
	public byte[] writeShort(final short value) {
		byte[] b = new byte[2];
		b[0] = (byte) (value & 255);
		b[1] = (byte) ((value >>> 8) & 255);
		return b;
	}
	
	
	/**
	 * Writes straight into the writer's buffer from its current position, then moves the position
	 * on by 2*value.length; the buffer must already have that room, and null writes nothing.
	 */
	@Override
	public void writeShorts(final ByteArrayWriter writer, final short[] value) {
		if (value !=null) {
			final int l = value.length;
			final byte[] buf = writer.getBuffer();
			int pos = writer.getPosition();
			short v;
			for (int i =0; i < l; i++ ) {
				v = value[i];
				buf[pos++] = (byte) (v & 255);
				buf[pos++] = (byte) ((v >>> 8) & 255);
			}
			writer.setPosition(pos);
		}
	} 

	
	/**
	 * The value is first narrowed to its low 16 bits, so 0x12345 writes bytes 45 23.
	 */
	@Override
	public byte[] writeShort(final int value) {
		short v = (short) value;
		byte[] b = new byte[2];
		b[0] = (byte) (v & 255);
		b[1] = (byte) ((v >>>= 8) & 255);
		return b;
	}
	
	@Override
	public byte[] writeUnsignedShort(final int value) {
		byte[] b = new byte[2];
		b[0] = (byte) (value & 255);
		b[1] = (byte) ((value >>> 8) & 255);
		return b;
	}
	
	@Override
	public final byte[] writeInt(int value) {
		byte[] b = new byte[4];
		b[0] = (byte)(value & 255);
		b[1] = (byte)((value >>>= 8) & 255);
		b[2] = (byte)((value >>>= 8) & 255);
		b[3] = (byte)((value >>>= 8) & 255);
		return b;
	}
	
	@Override
	public byte[] writeLong(long value) {
		byte[] b = new byte[8];
		b[0] = (byte)(value & 255);
		b[1] = (byte)((value >>>= 8) & 255);
		b[2] = (byte)((value >>>= 8) & 255);
		b[3] = (byte)((value >>>= 8) & 255);
		b[4] = (byte)((value >>>= 8) & 255);
		b[5] = (byte)((value >>>= 8) & 255);
		b[6] = (byte)((value >>>= 8) & 255);
		b[7] = (byte)((value >>>= 8) & 255);
		return b;
	}
	
	@Override
	public byte[] writeUnsignedInt32(long value) {
		return encodeWordSwapped(value);
	}
	
	/**
	 * Reads four bytes whose two 16-bit words are stored in swapped order.
	 */
	public static final long readWordSwapped(ByteArrayAccessor identifier) {	
		byte[] v = identifier.readFixedBytes(4);		
		// Bytes 0 and 1 form the high word and bytes 2 and 3 the low word, each word low byte
		// first; e.g. 02 01 04 03 reads as 0x01020304.
		return 
			((long)(v[1] & 255) << 24) |
			((long)(v[0] & 255) << 16) |
			((long)(v[3] & 255) << 8) |
			(long)(v[2] & 255);
	}
	
	/**
	 * Writes four bytes with the two 16-bit words in swapped order.
	 */
	public static byte[] encodeWordSwapped(long value) {	
		byte[] v = new byte[4];		
		// Inverse of readWordSwapped: 0x01020304 yields 02 01 04 03.
		v[2] = (byte)((value) & 255);		
		v[3] = (byte)(((value) >>>= 8) & 255);	
		v[0] = (byte)(((value) >>>= 8) & 255);	
		v[1] = (byte)(((value) >>>= 8) & 255);	
		return v;
	}

   /**
    * Reinterprets the eight little-endian bytes as IEEE 754 bits.
    */
   @Override
   public double readDouble(final ByteArrayAccessor identifier) {
      return Double.longBitsToDouble(readLong(identifier));
   }
   
   @Override
   public final float readFloat(final ByteArrayAccessor identifier) {
      return Float.intBitsToFloat(readInt(identifier));
   }

   
	/**
	 * doubleToLongBits maps every NaN to one canonical bit pattern, which is then written lowest
	 * byte first.
	 */
	@Override
	public byte[] writeDouble(double value) {
		long d = Double.doubleToLongBits(value);
		byte[] b = new byte[8];
		b[0] = (byte)(d & 255);
		b[1] = (byte)((d >>>= 8) & 255);
		b[2] = (byte)((d >>>= 8) & 255);
		b[3] = (byte)((d >>>= 8) & 255);
		b[4] = (byte)((d >>>= 8) & 255);
		b[5] = (byte)((d >>>= 8) & 255);
		b[6] = (byte)((d >>>= 8) & 255);
		b[7] = (byte)((d >>>= 8) & 255);
		return b;
	}
	
	@Override
	public final byte[] writeFloat(float value) {
		int f = Float.floatToIntBits(value);
		byte[] b = new byte[4];
		b[0] = (byte)(f & 255);
		b[1] = (byte)((f >>>= 8) & 255);
		b[2] = (byte)((f >>>= 8) & 255);
		b[3] = (byte)((f >>>= 8) & 255);
		return b;
	}
	
	/**
	 * Like writeShorts but four bytes per float written in place; the buffer needs 4*value.length
	 * free bytes from the current position.
	 */
	@Override
	public void writeFloats(final ByteArrayWriter writer, final float[] value) {
		if (value !=null) {
			final int l = value.length;
			final byte[] buf = writer.getBuffer();
			int pos = writer.getPosition();
			int f;
			for (int i =0; i < l; i++ ) {
				f = Float.floatToIntBits(value[i]);
				buf[pos++] = (byte) (f & 255);
				buf[pos++] = (byte) ((f >>>= 8) & 255);
				buf[pos++] = (byte) ((f >>>= 8) & 255);
				buf[pos++] = (byte) ((f >>>= 8) & 255);
			}
			writer.setPosition(pos);
		}
	} 
}
