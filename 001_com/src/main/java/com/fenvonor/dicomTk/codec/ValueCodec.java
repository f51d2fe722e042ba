/*
 * Declares conversions between Java primitives and encoded bytes in one byte order. Single-value
 * reads consume bytes from a ByteArrayAccessor, and single-value writes return byte arrays, while
 * writeShorts and writeFloats fill a ByteArrayWriter. The PixelRange methods decode a block of
 * samples, starting at an offset, into a caller-supplied array and report their range.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.dicomTk.util.ByteArrayAccessor;
import com.fenvonor.dicomTk.util.ByteArrayWriter;
import com.fenvonor.dicomTk.util.PixelRange;

public interface ValueCodec
{
	 int readShort(final ByteArrayAccessor reader);
	
	 int readUnsignedShort(final ByteArrayAccessor reader);

	 int readInt(final ByteArrayAccessor reader);
	
	 float readFloat(final ByteArrayAccessor reader);

	 double readDouble(final ByteArrayAccessor reader);

	 /**
	  * Unsigned 32-bit results are returned as long, so values above Integer.MAX_VALUE stay
	  * positive.
	  */
	 long readUnsignedInt(final ByteArrayAccessor reader);
	
	 long readLong(final ByteArrayAccessor reader);

	 long readUnsignedInt32(final ByteArrayAccessor reader);
	
	 byte[] writeShort(final int value);
	
	 byte[] writeUnsignedShort(final int value);
	
	 byte[] writeShort(final short value);
	
	 void writeShorts(ByteArrayWriter writer,final short[] ashort);
	
	 void writeFloats(ByteArrayWriter writer, final float[] asdf);
	
	 byte[] writeInt(final int i);
	
	 byte[] writeFloat(final float value);

	 byte[] writeDouble(final double value);

	 byte[] writeUnsignedInt(final long value);
	
	 byte[] writeLong(final long value);

	 byte[] writeUnsignedInt32(final long uint32);
	
	 /**
	  * In BigEndianCodec the range is min, second smallest, max and second largest, computed while
	  * decoding; the Precomputed variants copy these four values from pixRange instead.
	  */
	 PixelRange readShortsMinMax(final short[] sa, final byte[] abyte0, int i);
	
	 PixelRange readShortsPrecomputed(final short[] asdf,final byte[] bytesdf, 
												 int offset, final int[] pixRange);

	 PixelRange readUnsignedShortsMinMax(final short[] sa, final byte[] abyte0, int h);
	
	 PixelRange readIntsMinMax(final int[] ia, final byte[] abyte0, int h);
	
	 PixelRange readUnsignedShortsPrecomputed(final short[] asdf,
											  final byte[] bytesdf, 
												 int offset, final int[] pixRange);
}
