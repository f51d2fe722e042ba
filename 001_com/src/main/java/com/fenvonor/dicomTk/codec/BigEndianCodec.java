/*
 * Converts between Java primitives and big-endian byte sequences, with the most significant byte
 * first, for the ValueCodec contract. Single-value reads take a fixed number of bytes from a
 * ByteArrayAccessor and assemble them with masks and shifts. Single-value writes return a new
 * array, while the array writers fill the writer's buffer in place and then move its position. The
 * pixel readers decode a block of 16- or 32-bit samples into a caller-supplied array and report
 * their range, either computed in one pass or copied from precomputed values. The class holds no
 * state.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

public final class BigEndianCodec implements ValueCodec
{
	/**
	 *Reads a signed two byte value in big endian order.
	 */
	@Override
	public final  int readShort(final ByteArrayAccessor reader)
	{
		final byte[] b = reader.readFixedBytes(2); 
		// Casting to short sign-extends, so the bytes FF FE give 0xFFFE, which becomes -2.
		return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
	}
	
	/**
	 *Reads an unsigned two byte value in big endian order.
	 */
	@Override
	public final  int readUnsignedShort(final ByteArrayAccessor reader)
	{
		final byte[] b = reader.readFixedBytes(2); 
		// Without the cast the same bytes FF FE give 65534, so the result always lies in 0..65535.
		return ((b[0] & 0xFF) << 8) | (b[1] & 0xFF);
	}
	
	@Override
	public final  int readInt(final ByteArrayAccessor reader)
	{
		final byte[] b = reader.readFixedBytes(4);
		// & binds tighter than |, so each byte is masked before the bytes are combined; the top
		// byte's sign bit lands in bit 31, so 80 00 00 00 reads as Integer.MIN_VALUE.
		return (b[0] & 0XFF) << 24 |
			   (b[1] & 0xFF) << 16 | 
			   (b[2] & 0xFF) << 8  |
				b[3] & 0xFF;
	}
	
	@Override
	public final  long readLong(final ByteArrayAccessor reader)
	{
		final byte[] b = reader.readFixedBytes(8);
		// Each byte is widened to long before it is shifted, because an int shift by 32 or more
		// would wrap the shift distance.
		return (long)(b[0] & 0xFF) << 56 |
		       (long)(b[1] & 0xFF) << 48 |
			   (long)(b[2] & 0xFF) << 40 |
			   (long)(b[3] & 0xFF) << 32 |
			   (long)(b[4] & 0xFF) << 24 |
			   (long)(b[5] & 0xFF) << 16 |
			   (long)(b[6] & 0xFF) << 8  |
				(long)b[7] & 0xFF;
	}
	
	/**
	 *Converts the four bytes read from an unsigned int32 
	 *value to the java long datatype
	 */
	@Override
	public final  long readUnsignedInt32(final ByteArrayAccessor reader)
	{
		final byte[] b = reader.readFixedBytes(4);
		// Building the value in a long keeps bit 31 positive, so FF FF FF FF reads as 4294967295
		// rather than -1.
		return (long)(b[0] & 0xFF) << 24 |
			   (long)(b[1] & 0xFF) << 16 | 
               (long)(b[2] & 0xFF)  << 8  |
				(long)(b[3] & 0xFF);
	}
	
	/**
	 *Converts an array of four bytes read from an unsigned int32 value 
	 *to a java long
	 */
	@Override
	public final  long readUnsignedInt(final ByteArrayAccessor reader)
	{
		final byte[] b = reader.readFixedBytes(4);
		return ((long)(b[0] & 0xFF) << 24) |
			   ((long)(b[1] & 0xFF) << 16) | 
               ((long)(b[2] & 0xFF) << 8)  |
				(long)(b[3] & 0xFF); 
	}

	@Override
	public byte[] writeUnsignedInt(long value)
	{
		final byte[] b = new byte[4];
		// Only the low 32 bits are written; each >>>= moves the next byte into place, so
		// 0x12345678 gives 12 34 56 78.
		b[3] = (byte)(value & 0xFF);
		b[2] = (byte)((value >>>= 8) & 0xFF);
		b[1] = (byte)((value >>>= 8) & 0xFF);
		b[0] = (byte)(value >>> 8 & 0xFF);
		return b;
	}
	
	@Override
	public byte[] writeShort(final short value)
	{
		final byte[] b = new byte[2];
		// The high byte goes first, so the short 0x1234 gives 12 34.
		b[1] = (byte)(value & 0xFF);
		b[0] = (byte)((value >>> 8) & 0xFF);
		return b;
	}
	
	@Override
	public void writeShorts(ByteArrayWriter writer, final short[] ashort)
	{
		// Null or empty input returns before the writer is touched, so its position stays
		// unchanged.
		if(ashort == null || ashort.length == 0) return;
		final int li = ashort.length;
		// Values go straight into the array returned by getBuffer, which needs two bytes of room
		// per value from the current position; otherwise an ArrayIndexOutOfBoundsException is
		// thrown part-way and the position is not moved.
		byte[] b = writer.getBuffer();
		int k = writer.getPosition();
		for(int i=0; i<li; i++)
		{
			final short temp = ashort[i];
			b[k+1] = (byte)(temp & 0xFF);
			b[k] = (byte)((temp >>> 8) & 0xFF);
			k+=2;
		}
		writer.setPosition(k);
	}

	/**
	 * This helper is not part of ValueCodec; null input yields an empty array rather than an
	 * exception.
	 */
	public byte[] shortsToBytes(short[] ashort)
	{
		byte[] retour;
		int k;
		if(ashort != null)
		{
			retour = new byte[2 * ashort.length];
			k = 0;
			for(short element : ashort)
			{
				short temp = element;
				retour[k + 1] = (byte)(temp & 0xff);
				retour[k] = (byte)((temp >>> 8) & 0xff);
				k += 2;
			}
		}
		else
		{
			retour = new byte[0];
		}
		return retour;	
	}
	
	@Override
	public byte[] writeUnsignedShort(final int value)
	{
		final byte[] b = new byte[2];
		// Only the low 16 bits are kept, so 65535 gives FF FF and 65536 gives 00 00.
		b[1] = (byte)(value & 0xFF);
		b[0] = (byte)((value >>> 8) & 0xFF);
		return b;
	}
	
	@Override
	public byte[] writeShort(final int value)
	{
		//cast this value to short regardless of its parameter int...
		final short st = (short)value;
		// For example, 70000 truncates to 4464 (0x1170) and is written as 11 70.
		return writeShort(st);
	}
	
	@Override
	public  byte[] writeInt(int value)
	{
		final byte[] b = new byte[4];
		// The int form of writeUnsignedInt, so -1 gives FF FF FF FF.
		b[3] = (byte)(value & 0xff);
		b[2] = (byte)((value >>>= 8) & 0xff);
		b[1] = (byte)((value >>>= 8) & 0xff);
		b[0] = (byte)(value >>> 8 & 0xff);
		return b;
	}
	
	@Override
	public  byte[] writeLong(long value)
	{
		final byte[] b = new byte[8];
		b[7] = (byte)(value & 0xFF);
		b[6] = (byte)((value >>>= 8) & 0xFF);
		b[5] = (byte)((value >>>= 8) & 0xFF);
		b[4] = (byte)((value >>>= 8) & 0xFF);
		b[3] = (byte)((value >>>= 8) & 0xFF);
		b[2] = (byte)((value >>>= 8) & 0xFF);
		b[1] = (byte)((value >>>= 8) & 0xFF);
		b[0] = (byte)((value >>>= 8) & 0xFF);
		return b;
	}
	
	@Override
	public byte[] writeUnsignedInt32(long uint32)
	{
		final byte[] b = new byte[4];
		// Bits above 32 are ignored, so 0x100000001L yields 00 00 00 01.
		b[3] = (byte)(uint32 & 0xFF);
		b[2] = (byte)((uint32 >>>= 8) & 0xFF);
		b[1] = (byte)((uint32 >>>= 8) & 0xFF);
		b[0] = (byte)((uint32 >>>= 8) & 0xFF);
		return b;
	}
	
	/**
	 * 
	 * Reads eight bytes and forwards them to the long to
	 * double bits method
	 */
	@Override
	public double readDouble(final ByteArrayAccessor reader)
	{
		return Double.longBitsToDouble(readLong(reader));
	}

	@Override
	public final  float readFloat(final ByteArrayAccessor reader)
	{
		// The four bytes are reinterpreted as IEEE 754 bits, not converted numerically, so 3F 80
		// 00 00 reads as 1.0f.
		return Float.intBitsToFloat(readInt(reader));
	}
	
	@Override
	public byte[] writeDouble(final double value)
	{
		// doubleToLongBits collapses every NaN payload into one canonical NaN before writing.
		return writeLong(Double.doubleToLongBits(value));
	}

	@Override
	public final byte[] writeFloat(final float value)
	{
		return writeInt(Float.floatToIntBits(value));
	}
	
	/**
	 *Reads the data into the provided short array and returns its range
	 *as minimum, second smallest, maximum and second largest value.
	 */
	@Override
	public final  PixelRange readShortsMinMax(final short[] sa, final byte[] abyte0, int position)
	{
		final int k = sa.length;
		// An empty target returns at once, before any bytes are read.
		if(k == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		int i;
		// The first sample is decoded without advancing position and seeds all four trackers; the
		// first loop then reads it again as element 0. abyte0 must hold 2 * sa.length bytes from
		// position.
		int max = (short)(((abyte0[position] & 0xff) << 8) |	(abyte0[position + 1] & 0xff));
		int min = max;
		int nextMax = max;
		int nextMin = max;
		int l;
		// Phase one copies samples until one differs from the first. With exactly two distinct
		// values, the smaller is also reported as second largest and the larger as second
		// smallest: 5,5,9 gives min 5, max 9, nextMax 5, nextMin 9. If every sample is equal, all
		// four results are that value.
		for (l = 0; l < k; )
		{
			i = (short)(((abyte0[position++] & 0xff) << 8) |	(abyte0[position++] & 0xff));
			sa[l] = (short) i;
			if (i != max) 
			{
				if (i > max) 
				{
					min = max;
					max = i;
				}
				else min = i;
				nextMax = min;
				nextMin = max;
				l++;
				break;
			}
			l++;	
		}
		// Phase two copies samples until a third distinct value appears, then sets the middle one
		// of the three as both nextMin and nextMax: 5,9,7 gives 7 for both, and 5,9,12 gives 9.
		while (l < k) 
		{
			i = (short)(((abyte0[position++] & 0xff) << 8) |	(abyte0[position++] & 0xff));
			sa[l] = (short) i;
			if (i != max && i != min) 
			{
				if (i > max) 
				{
					nextMax = max;
					nextMin = max;
					max = i;
				}
				else if (i < min) 
				{
					nextMax = min;
					nextMin = min;
					min = i;
				}
				else 
				{
					nextMax = i;
					nextMin = i;
				}
				l++;
				break;
			}
			l++;
		}
		// Phase three changes the range only for samples outside [nextMin, nextMax]. A new extreme
		// pushes the old one into the second slot, and a value equal to max or min is ignored, so
		// duplicates never become the second value. After 5,9,12, a 10 raises nextMax to 10, and a
		// 3 makes min 3 and nextMin 5.
		for (; l<k; l++) 
		{
			i = (short)(((abyte0[position++] & 0xff) << 8) |	(abyte0[position++] & 0xff));
			sa[l] = (short) i;
			if (i > nextMax) 
			{
				if (i >= max) 
				{
					if (i != max) 
					{
						nextMax = max;
						max = i;
					}
				}
				else nextMax = i;
			}
			else if (i < nextMin) 
			{
				if (i <= min) 
				{
					if (i != min) 
					{
						nextMin = min;
						min = i;
					}
				}
				else nextMin = i;
			}
		}
		// The constructor order is min, nextMin, max, nextMax.
		return new PixelRange(min, nextMin, max, nextMax);
	}
	
	
	@Override
	public final  PixelRange readShortsPrecomputed(final short[] asdf, final byte[] bytesdf,
								 int offset, final int[] pixRange)
	{
		final int length = asdf.length;
		// Decodes 2 * length bytes from offset. pixRange needs at least four entries, which are
		// passed in the same positions readShortsMinMax uses for min, second smallest, max and
		// second largest.
		if(length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		for (int i=0; i<length; i++)
		{
			asdf[i] = (short)(((bytesdf[offset++] & 0xff) << 8) |	
			          (bytesdf[offset++] & 0xff));
		}
		return new PixelRange(pixRange[0], pixRange[1], pixRange[2], pixRange[3]);	
	}
	
	@Override
	public final  PixelRange readUnsignedShortsMinMax(final short[] sa, final byte[] abyte0, int h)
	{
		int k = sa.length;
		if(k == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		int i;
		// With no short cast, samples are 0..65535 and are compared unsigned, while sa stores them
		// truncated to short: FF FF gives 65535 in the range but -1 in sa.
		int max = (((abyte0[h] & 0xff) << 8) |	(abyte0[h + 1] & 0xff));
		int min = max;
		int nextMax = max;
		int nextMin = max;
		int l;
		// The same three phases as readShortsMinMax, applied to the unsigned values.
		for (l = 0; l < k; )
		{
			i = (((abyte0[h++] & 0xff) << 8) |	(abyte0[h++] & 0xff));
			sa[l] = (short) i;
			if (i != max) 
			{
				if (i > max) 
				{
					min = max;
					max = i;
				}
				else min = i;
				nextMax = min;
				nextMin = max;
				l++;
				break;
			}
			l++;	
		}
		while (l < k) 
		{
			i = (((abyte0[h++] & 0xff) << 8) |	(abyte0[h++] & 0xff));
			sa[l] = (short) i;
			if (i != max && i != min) 
			{
				if (i > max) 
				{
					nextMax = max;
					nextMin = max;
					max = i;
				}
				else if (i < min) 
				{
					nextMax = min;
					nextMin = min;
					min = i;
				}
				else 
				{
					nextMax = i;
					nextMin = i;
				}
				l++;
				break;
			}
			l++;
		}
		for (; l<k; l++) 
		{
			i = (((abyte0[h++] & 0xff) << 8) |	(abyte0[h++] & 0xff));
			sa[l] = (short) i;
			if (i > nextMax) 
			{
				if (i >= max) 
				{
					if (i != max) 
					{
						nextMax = max;
						max = i;
					}
				}
				else nextMax = i;
			}
			else if (i < nextMin) 
			{
				if (i <= min) 
				{
					if (i != min) 
					{
						nextMin = min;
						min = i;
					}
				}
				else nextMin = i;
			}
		}

		return new PixelRange(min, nextMin, max, nextMax);
	}
	
	@Override
	public final  PixelRange readIntsMinMax(final int[] ia, final byte[] abyte0, int h)
	{
		int k = ia.length;
		if(k == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		
		int i;
		// Samples are 4 bytes each and compared as signed ints. h advances by 4 after each read,
		// so abyte0 needs 4 * ia.length bytes from h.
		int max = (abyte0[h] & 0xff) << 24 |
																  (abyte0[h + 1] & 0xff) << 16 |
																  (abyte0[h + 2] & 0xff) << 8 |
																  (abyte0[h + 3] & 0xff);
		int min = max;
		int nextMax = max;
		int nextMin = max;
		int l;
		for (l=0; l<k; )
		{
			i = (abyte0[h] & 0xff) << 24 |
			    (abyte0[h + 1] & 0xff) << 16 |
			    (abyte0[h + 2] & 0xff) << 8 |
				 (abyte0[h + 3] & 0xff);
			h+=4;
			ia[l] = i;
			if (i != max) 
			{
				if (i > max) 
				{
					min = max;
					max = i;
				}
				else min = i;
				nextMax = min;
				nextMin = max;
				l++;
				break;
			}
			l++;
		}
		while (l<k) 
		{
			i = (abyte0[h] & 0xff) << 24 |
			(abyte0[h + 1] & 0xff) << 16 |
			(abyte0[h + 2] & 0xff) << 8 |
			(abyte0[h + 3] & 0xff);
			h+=4;
			ia[l] = i;
			if (i != max && i != min) 
			{
				if (i > max) 
				{
					nextMax = max;
					nextMin = max;
					max = i;
				}
				else if (i < min) 
				{
					nextMax = min;
					nextMin = min;
					min = i;
				}
				else 
				{
					nextMax = i;
					nextMin = i;
				}
				l++;
				break;
			}
			l++;
		}
		for (; l<k; l++) 
		{
			i = (abyte0[h] & 0xff) << 24 |
			(abyte0[h + 1] & 0xff) << 16 |
			(abyte0[h + 2] & 0xff) << 8 |
			(abyte0[h + 3] & 0xff);
			h+=4;
			ia[l] = i;
			if (i > nextMax) 
			{
				if (i >= max) 
				{
					if (i != max) 
					{
						nextMax = max;
						max = i;
					}
				}
				else nextMax = i;
			}
			else if (i < nextMin) 
			{
				if (i <= min) 
				{
					if (i != min) 
					{
						nextMin = min;
						min = i;
					}
				}
				else nextMin = i;
			}
		}

		return new PixelRange(min, nextMin, max, nextMax);
	}
	
	@Override
	public final  PixelRange readUnsignedShortsPrecomputed(final short[] asdf, final byte[] bytesdf,
											 int offset, final int[] pixRange)
	{
		final int length = asdf.length;
		if(length == 0) return new PixelRange(Integer.MIN_VALUE, Integer.MAX_VALUE);
		for (int i=0; i<length; i++)
		{
			// Decoding matches readShortsPrecomputed; samples are stored as raw 16-bit patterns,
			// so their unsigned meaning comes only from pixRange.
			asdf[i] = (short)(((bytesdf[offset++] & 0xff) << 8) | (bytesdf[offset++] & 0xff));
		}
		return new PixelRange(pixRange[0], pixRange[1], pixRange[2], pixRange[3]);		
	}
	
	@Override
	public void writeFloats(ByteArrayWriter writer, final float[] asdf)
	{
		// Null returns without change; an empty array leaves the position where it was.
		if(asdf == null) return;
		final int offset = asdf.length;
		final byte[] bytes = writer.getBuffer();
		int pos = writer.getPosition();
		for(int i = 0; i < offset; i++)
		{
			// floatToIntBits canonicalises NaN. The bits are then written high byte first into the
			// buffer, which needs 4 bytes of room per value.
			int i1 = Float.floatToIntBits(asdf[i]);
			bytes[pos + 3] = (byte)(i1 & 0xFF);
			bytes[pos + 2] = (byte)((i1 >>>= 8) & 0xFF);
			bytes[pos + 1] = (byte)((i1 >>>= 8) & 0xFF);
			bytes[pos] = (byte)((i1 >>>= 8) & 0xFF);
			pos+=4;
		}
		writer.setPosition(pos);
	}
}
