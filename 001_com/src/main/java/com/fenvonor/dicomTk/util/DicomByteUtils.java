package com.fenvonor.dicomTk.util;

import java.awt.Color;

public abstract class DicomByteUtils {

    /*
     * A collection of static byte array manipulation convenience functions.
     */
    public final static int[] bitPowers = { 
        1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048,
         4096, 8192, 16384, 32768, 65536
    };

    /**
     * clearMasks[n] clears the bits below n within 16 bits, so clearMasks[4] is 0xfff0 and
     * clearMasks[16] is 0.
     */
    public final static int[] clearMasks = { 
        0xffff, 0xfffe, 0xfffc, 0xfff8, 0xfff0, 0xffe0, 0xffc0, 0xff80,
          0xff00, 0xfe00, 0xfc00, 0xf800, 0xf000, 0xe000, 0xc000, 0x8000, 0 
    };

    /**
     * lowBitMasks[n] keeps bits 0..n, so it equals 2 to the n+1 minus 1; lowBitMasks[7] is 255.
     */
    public final static int[] lowBitMasks = { 
		1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 
		65535 
    };

    public final static boolean enabled = true;
    private static byte[] emptyBytes = new byte[0];
    /**
     * This is the sentinel for no index; test it with isInvalidIndex.
     */
    public final static int invalidIndex = -1;

    // Combine two bytes into a 16-bit int. Uses msb byte first order.
    public final static int combineBytes16(byte msb, byte lsb) {
	// Masking with 0xff stops sign extension; without it, (byte)0x80 would fill the upper bits
	// with ones.
	return (msb & 0xff) <<8 | lsb & 0xff;
    }

    // Return an integer from four bytes in msb first order.
    public final static int combineBytes32(byte b0, byte b1, byte b2, byte b3) {
	return (b0&0xff)<<24 | (b1&0xff)<<16 | (b2&0xff)<<8 | (b3&0xff);
    }

    // Read a 32-bit big-endian (ie, msb byte first) integer from four bytes.
    public final static int readInt32BE(byte b[]) {
	// Only b[0..3] are read. A first byte of 0x80 or more gives a negative result.
	return (b[0] & 0xff)<<24 | (b[1] & 0xff)<<16 | (b[2] & 0xff)<<8 | (b[3] & 0xff);
    }

    public final static long readUint32BE(byte b[]) {
	// The long masks keep the result in 0..4294967295, so ff ff ff ff gives 4294967295 rather than
	// -1.
	return (b[0] & 0xffL)<<24 | (b[1] & 0xffL)<<16 | (b[2] & 0xffL)<<8
	       | (b[3] & 0xffL);
    }

    public final static long combineBytesToUint32(byte b0,byte b1,byte b2,byte b3) 
    {
	return (b0&0xffL)<<24 | (b1&0xffL)<<16 | (b2&0xffL)<<8 | (b3&0xffL);
    }

    public final static byte[] int16ToBytesBE(int i) {
		byte[] b = new byte[2];
		// Only the low 16 bits are kept, so 0x12345 gives 23 45.
		b[1] = (byte)(i & 0xff);
		b[0] = (byte)((i>>8) & 0xff);
		return b;
    }

    public final static byte[] int16ToBytesLE(int i) {
		byte[] b = new byte[2];
		b[0] = (byte)(i & 0xff);
		b[1] = (byte)((i>>8) & 0xff);
		return b;
    }

    public final static byte[] int32ToBytesLE(int i) {
		byte[] b = new byte[4];
		b[0] = (byte)(i & 0xff);
		b[1] = (byte)((i>>8) & 0xff);
		b[2] = (byte)((i>>16) & 0xff);
		b[3] = (byte)((i>>24) & 0xff);
		return b;
    }

    public final static byte[] int32ToBytesBE(int i) {
		byte[] b = new byte[4];
		b[3] = (byte)(i & 0xff);
		b[2] = (byte)((i>>8) & 0xff);
		b[1] = (byte)((i>>16) & 0xff);
		b[0] = (byte)((i>>24) & 0xff);
		return b;
    }

    public final static String hexDump(int columns, byte b[], int bytesAvail) {
		String s = new String();
		Integer ival = null;
		String s1 = null;
		int max = b.length;
		
		// Each byte prints as two lowercase hex digits and a space. A newline starts every row of
		// columns bytes, so the output begins with a newline. columns must be non-zero for a
		// non-empty array.
		for (int idx=0; idx<max; idx++) {
	    	if (idx % columns == 0)
				s = s.concat("\n");
	     
			s1 = Integer.toHexString(b[idx] &0xff);
	     
			if (s1.length()==1)
				s1 = "0".concat(s1);
	     
			s = s.concat(s1 + " ");
		}
		return(s);
    }

    public final static boolean isInvalidIndex(int index) {
		return(index == invalidIndex);
    }

    public final static String byteToHex(byte b) {
		String s = Integer.toHexString(b&0xff);
		
		if (s.length() == 1)
	    	s = "0".concat(s);
		return s;
    }

    // Round up an integer to an even number.
    public final static int roundUpToEven(int i) {
	// For example, 5 gives 6, 6 stays 6 and -3 gives -2. Integer.MAX_VALUE wraps to
	// Integer.MIN_VALUE.
	return ((i+1)>>1)<<1;
    }

    // Removes a trailing null from a byte array.
    public final static byte[] stripTrailingNull(byte[] in) {
		if (in==null || (in.length == 0)) {
	    	return in;
		}
	
		if (in[in.length-1] != 0 ) {
	    	return in;
		}
		
		// Only one trailing zero is removed. If none is present, the same array is returned rather
		// than a copy.
		byte[] out = new byte[in.length-1];
		System.arraycopy(in, 0, out, 0, out.length);
		return out;
    }

    // If the input byte array is null, return a null, if the input array is length
    // 0, return a zero length string, else convert the array to a string trimming a
    // trailing null character if present.
    public final static String bytesToStringTrimNull(byte b[]) {
	if (b==null)
	    return null;

	int len=b.length;
	if (len==0)
	    return new String("");

	// Only a single trailing zero is dropped, and bytes are decoded with the platform default
	// charset.
	if (b[len-1]==0)
	    return new String(b, 0, len-1);

	return new String(b);
    }
    	 
    /*
     *  Replace all instances of inValue in a 
     *  byte or short array with outVal.
     */
    public final static void replaceValue(Object in, boolean isSigned, int inValue,
		int outVal) {
		// The array is changed in place, and other array types are left untouched. A signed
		// comparison uses the sign-extended sample, so inValue must be -128..127 to match a byte,
		// while the unsigned branch expects 0..255. outVal keeps only its low 8 bits. Shorts
		// follow the same rules with 16 bits.
		if (in instanceof byte[]) {
		    // Example: replace 0xff with 0x00 or 0x01 with 0x00.
		    byte[] b = (byte[])in;
		    int len = b.length;
	     
		    if (isSigned) {
		        byte outByte = (byte)outVal;
		        for (int i=0; i<len; i++) {
		    	if (b[i]==inValue)
		    	    b[i] = outByte;
		        }
		    } else {
		        byte outByte = (byte)(outVal&0xff);
		    
		        for (int i=0; i<len; i++) {
		    	if ((b[i] & 0xff)==inValue)
		    	    b[i] = outByte;
		        }
		    }
		}
	     
		if (in instanceof short[]) {
		    short[] sa = (short[])in;
		    int len = sa.length;
		    if (isSigned) {
		        short outShort = (short)outVal;
		        for (int i=0; i<len; i++) {
		    	if (sa[i]==inValue)
		    	    sa[i] = outShort;
		        }
		    }
		    else {
		        short outShort = (short)(outVal&0xffff);
		        for (int i=0; i<len; i++) {
		    	if ((sa[i] & 0xffff)==inValue) {
		    	    sa[i] = outShort;
		    	}
		        }
		    }
		}
    }

    public final static Histogram analyzeSamples(Object samples, boolean isSigned) {
		return (DicomHistogramUtils.createHistogram(samples, isSigned));
    }

    public final static byte[] stringToBytes(String s) {
		if ((s == null) || (s.length() == 0)) {
		    // Null and empty strings share one zero-length array.
		    return emptyBytes;
		}
		return s.getBytes();
    }

    public final static byte[] packRgbBE(int samples[]) {
		int len = samples.length;
		int triplets = 3 * len;
		byte[] b = new byte[triplets];
		int index = 0;
		int val;
	
		for (int i = 0; i<len; i++) {
		    val = samples[i];
	     
		    // Each sample is packed as 0xRRGGBB and its top byte is ignored. For example,
		    // 0x00112233 gives 11 22 33.
		    b[index++] = (byte)((val>>16) & 0xff);
		    b[index++] = (byte)((val>>8) & 0xff);
		    b[index++] = (byte)((val) & 0xff);
		}
		return b;
    }

    public final static byte[] packRgbLE(int samples[]) {
	int len = samples.length;
	int triplets = 3 * len;
	byte[] b = new byte[triplets];
	int index=0;
	int val;

	for (int i = 0; i<len; i++) {
	    val = samples[i];

	    // This is the same packing with the channels reversed: 0x00112233 gives 33 22 11.
	    b[index++] = (byte)((val) & 0xff);	    
	    b[index++] = (byte)((val>>8) & 0xff);
	    b[index++] = (byte)((val>>16) & 0xff);
	}
	return b;
    }

    public final static byte[] packRgbPlanar(int samples[]) {
	int len = samples.length;
	int triplets = 3 * len;
	byte[] b = new byte[triplets];
	int index=0;
	// In the planar layout all red bytes come first, then all green, then all blue. With len 2 the
	// planes start at 0, 2 and 4.
	int index1 = len;
	int index2 = 2*len;
	int val;

	for (int i = 0; i<len; i++) {
	    val = samples[i];
	    b[index++] = (byte)((val>>16) & 0xff);
	    b[index1++] = (byte)((val>>8) & 0xff);
	    b[index2++] = (byte)((val) & 0xff);
	}
	return b;
    }

    // Return an array holding three consecutive copies of the source array.
    public final static byte[] tripleBytes(byte[] bin) {
	int bLen = bin.length;
	byte[] rval = new byte[bLen*3];
	int index=0;

	for (int i=0; i<bLen; i++)
	    rval[index++] = bin[i];

	// index already equals bLen here, and the third loop continues from 2*bLen.
	index = bLen;
	for (int i=0; i<bLen; i++)
	    rval[index++] = bin[i];

	for (int i=0; i<bLen; i++)
	    rval[index++] = bin[i];

	return rval;
    }

    // Place the four low order bytes of the long into a four byte array as two
    // 16-bit words, high word first, each word least significant byte first.
    public final static byte[] longToBytesSwapped(long l) {
	byte[] b = new byte[4];
	// For example, 0x11223344 gives bytes 22 11 44 33. Bits above 31 are dropped.
	b[2] = (byte)(l & 0xff);
	b[3] = (byte)((l>>8) & 0xff);
	b[0] = (byte)((l>>16) & 0xff);
	b[1] = (byte)((l>>24) & 0xff);
	return b;
    }

    // Match four sequential bytes with indexes bi through bi+3 in array b to
    // the match bytes p1, p0, p3, p2 in that order.
    public final static boolean matchFourBytes(byte b[], int bi, byte p0, byte p1,
					       byte p2, byte p3) {
	
	// The non-short-circuit & reads all four positions even when an early byte differs, so b must
	// hold at least bi+4 bytes.
	if ((b[bi+0] == p1) & (b[bi+1] == p0) & (b[bi+2] == p3) & (b[bi+3] == p2))
	    return true;
	
	return false;
    }

    // Create and return a 32-bit little endian integer from four bytes beginning
    // at index bi in array b.
    public final static int readInt32LEAt(byte b[], int bi) {
	// For example, bytes 01 00 00 00 at bi give 1. b must hold bi+4 bytes.
	return ((b[bi+3] &0xff)<<24 | (b[bi+2] &0xff)<<16 |
		(b[bi+1]&0xff)<<8 | b[bi]&0xff);
    }

    // Create and return a 32-bit little endian integer from four bytes starting
    // at index zero.  (Just a convenience function over the previous 
    // method.)
    public final static int readInt32LE(byte b[]) {
	return readInt32LEAt(b, 0);
    }

    // Create and return a string from a range of bytes in array b. If a trailing
    // null occurs at the end of that range, exclude it from the string.
    public final static String bytesToStringRange(byte[] b, int start, int len) {
	// len must be at least 1, since the last byte of the range is always read. Bytes are decoded
	// with the platform default charset.
	if (b[start+len-1] == 0)
	    return new String(b, start, len-1);

	return new String(b, start, len);
    }

    // Check to see if the first four bytes of the provided byte array match
    // the 32 bit integer pattern p, stored as two 16-bit words, high word
    // first, each word least significant byte first.
    public final static boolean matchesPattern(int p, byte b[]) {
	// For p 0x11223344 the expected bytes are 22 11 44 33, the same order longToBytesSwapped
	// writes.
	if ((b[0] & 0xff) == ((p>>16) & 0xff) &&
	    (b[1] & 0xff) == ((p>>24) & 0xff) &&
	    (b[2] & 0xff) == (p & 0xff) &&
	    (b[3] & 0xff) == ((p>>8) & 0xff))
	    return true;

	return false;
    }

    // Return an upper case hex string of at least four digits from an int.
    public static String toHex4(int i) {
	// Values longer than four digits are kept whole, so 0x12345 gives "12345" and -1 gives
	// "FFFFFFFF".
	StringBuilder buffer = new StringBuilder(Integer.toHexString(i).toUpperCase());

	while (buffer.length()<4) {
	    buffer.insert(0,"0");
	}

	return buffer.toString();
    }

    // Set 'color' in array 'dest' wherever the bit mask 'src', placed at
    // offset x0, y0, has a bit set.
    public final static void copyMaskedRegion(Object dest, int destWidth, int destHeight,
					      Object src, int srcWidth, int srcHeight,
					      int x0, int y0, int color, int frame) {
	int xStart = x0;
	int xStop = x0 + srcWidth;
	// This clips the source rectangle to dest. For example, x0 -3, srcWidth 10 and destWidth 5
	// give xStart 0 and xStop 5 (7 before clamping).
	if (xStart < 0) {
	    xStop = srcWidth + xStart;
	    xStart = 0;
	}

	if (xStop > destWidth)
	    xStop = destWidth;

	int yStart = y0;
	int yStop = y0 + srcHeight;
	if (yStart < 0) {
	    yStop = srcHeight + yStart;
	    yStart = 0;
	}

	if (yStop > destHeight)
	    yStop = destHeight;

	// Only these three type pairings are drawn, and any other combination leaves dest unchanged.
	// The color is cut to 16 or 8 bits to match dest.
	if (dest instanceof short[] && src instanceof short[])
	    blendBitsShort((short[])dest, destHeight, (short[])src, srcHeight,
			   yStart, yStop, xStart, xStop, x0, y0, (short)(color&0xffff),
			   frame);
	if (dest instanceof byte[] && src instanceof short[])
	    blendBitsByteFromShort((byte[])dest, destHeight, (short[])src, srcHeight,
				yStart, yStop, xStart, xStop, x0, y0, (byte)(color&0xff), 
				frame);
	if (dest instanceof byte[] && src instanceof byte[])
	    blendBitsFromBytes((byte[])dest, destHeight, (byte[])src, srcHeight, yStart,
			       yStop, xStart, xStop, x0, y0, (byte)(color&0xff), frame);
    }
    
    // Expand one array into another. Three byte mask datasets can be
    // expanded into three byte color datasets with ordering of either
    // RGB RGB RGB or RR R GG G BB B.
    public final static void copyRegion(byte[] dest, int destWidth, int destHeight,
					Object src, int srcWidth, int srcHeight,
					int x0, int y0, int pixelSpacing) {
	int xStart = x0;
	int xStop = x0 + srcWidth;
	if (xStart < 0) {
	    xStop = srcWidth + xStart;
	    xStart = 0;
	}

	if (xStop > destWidth)
	    xStop = destWidth;

	int yStart = y0;
	int yStop = y0 + srcHeight;
	if (yStart < 0) {
	    yStop = srcHeight + yStart;
	    yStart = 0;
	}

	if (yStop > destHeight)
	    yStop = destHeight;

	// Only a byte[] mask is expanded; any other source type leaves dest unchanged.
	if (src instanceof byte[])
	    expandRgbMask(dest, destHeight, (byte[])src, srcHeight,
			  yStart, yStop, xStart, xStop, x0, y0, pixelSpacing);
    }
    
    // Convenience methods support minimal copy.
    private final static void blendBitsShort(short[] dest, int destWidth, short[] src,
					     int srcWidth, int colStart, int colStop,
					     int rowStart, int rowStop, 
					     int xOffset, int y0, short color,
					     int frame) {

	int vFrameBits = 0;
	int vFrameBytes = rowStop*colStop*frame;
	// When dest holds exactly one frame of rowStop*colStop elements, writes start at index 0
	// instead of at the frame offset.
	if (dest.length==rowStop*colStop)
	    vFrameBytes = 0;

	// If src holds more bits than 'frame' frames, skip to this frame.
	int hFrameBits = 0;
	// Bits are packed 16 per short, least significant bit first, so bit n of a word is tested with
	// bitPowers[n]. For example, frame 2 over a 64 by 64 region skips 8192 bits.
	if (src.length>(frame*rowStop*colStop/16))
	    hFrameBits = rowStop*colStop*frame;

	int maxIndex = src.length-1;

	for (int y=rowStart; y<rowStop; y++) {
	
	    int destIndex = (y*destWidth + colStart + vFrameBytes);
	    int bitIndex = (y-xOffset)*srcWidth + colStart-y0 + hFrameBits;

	    for (int x=colStart; x<colStop; x++) {
		int wordIndex = bitIndex/16;
		// A read past the end of src reuses the last word rather than throwing.
		if (wordIndex > maxIndex)
		    wordIndex = maxIndex;
	
		if (((src[wordIndex] & bitPowers[bitIndex%16]) > 0))
		    dest[destIndex] = color;
		
		destIndex++;
		bitIndex++;
	    }
	}
    }

      private final static void blendBitsByteFromShort(byte[] dest, int destWidth, 
			    short[] src, int srcWidth, int colStart, int colStop,
			    int rowStart, int rowStop, int xOffset, int y0,
			    byte color, int frame) {

	int vFrameBits = 0;
	int vFrameBytes = rowStop*colStop*frame;
	if (dest.length==rowStop*colStop)
	    vFrameBytes = 0;

	// If the source array holds more than frame * (width * height) bits,
	// offset the bit index by frame * (width * height).
	int hFrameBytes = 0;
	if (src.length>(frame*rowStop*colStop/16))
	    hFrameBytes = rowStop*colStop*frame;

	for (int y=rowStart; y<rowStop; y++) {
  
	    int destIndex = (y*destWidth + colStart + vFrameBytes);
	    int bitIndex = (y-xOffset)*srcWidth + colStart-y0 + hFrameBytes;

	    for (int x=colStart; x<colStop; x++) {

		// There is no clamp here, so every bit index reached must fall inside src.
		if (((src[bitIndex/16] & bitPowers[bitIndex%16]) > 0))
		    dest[destIndex] = color;
		
		destIndex++;
		bitIndex++;
	    }
	}
    }

    private final static void blendBitsFromBytes(byte[] dest, int destWidth,
			 byte[] src, int srcWidth, int colStart, int colStop,
			 int rowStart, int rowStop, 
			 int xOffset, int y0, byte color, int frame) {

	int vFrameBits = 0;
	int vFrameBytes = rowStop*colStop*frame;
	if (dest.length==rowStop*colStop)
	    vFrameBytes = 0;

	// If src holds more bits than 'frame' frames, skip to this frame.
	int hFrameBits = 0;
	if (src.length>(frame*rowStop*colStop/8))
	    hFrameBits = rowStop*colStop*frame;

	for (int y=rowStart; y<rowStop; y++) {
	
	    int destIndex = (y*destWidth + colStart + vFrameBytes);
	    int bitIndex = (y-xOffset)*srcWidth + colStart-y0 + hFrameBits;

	    for (int x=colStart; x<colStop; x++) {

		// Bits are packed eight per byte, least significant bit first.
		if (((src[bitIndex/8] & bitPowers[bitIndex%8]) > 0))
		    dest[destIndex] = color;
		
		destIndex++;
		bitIndex++;
	    }
	}
    }

    private final static void expandRgbMask(byte[] dest, int destWidth, 
			      byte[] src, int srcWidth, int colStart, int colStop,
			      int rowStart, int rowStop, 
			      int xOffset, int y0, int pixelSpacing) {

	int vFrameBytes = 0;
	int color = 255;
	// This is the length of one color plane, used as the distance between the R, G and B planes.
	int colorMax = dest.length/3;

	// Zero selects interleaved output, and any other pixelSpacing selects planar. Set pixels get
	// 255 in all three channels.
	if (pixelSpacing == 0) {  // RGB RGB RGB (pixel sized)

	    for (int y=rowStart; y<rowStop; y++) {
	
		int pixelIndex = (y*destWidth + colStart);
		int d0 = pixelIndex * 3;
		int d1 = pixelIndex * 3 + 1;
		int d2 = pixelIndex * 3 + 2;
		int bitIndex = (y-xOffset)*srcWidth + colStart-y0;

		for (int x=colStart; x<colStop; x++) {
	
		    if (((src[bitIndex/8] & bitPowers[bitIndex%8]) > 0)) {
			dest[d0] = (byte)color;
			dest[d1] = (byte)color;
			dest[d2] = (byte)color;
		    }
		    d0+=3;
		    d1+=3;
		    d2+=3;
		    bitIndex++;
		}
    	    }
	}
	else {  // RR R GG G BB B (plane sized)

	    for (int y=rowStart; y<rowStop; y++) {
	
		int pixelIndex = (y*destWidth + colStart);
		int d0 = pixelIndex;
		int d1 = pixelIndex + colorMax;
		int d2 = pixelIndex + colorMax*2;
		int bitIndex = (y-xOffset)*srcWidth + colStart-y0;

		for (int x=colStart; x<colStop; x++) {
	
		    if (((src[bitIndex/8] & bitPowers[bitIndex%8]) > 0)) {
			dest[d0] = (byte)color;
			dest[d1] = (byte)color;
			dest[d2] = (byte)color;
		    }
		    d0+=1;
		    d1+=1;
		    d2+=1;
		    bitIndex++;
		}
    	    }
	}
    }

    // Derive the two smallest and two largest distinct values from an array of
    // bytes or shorts. If signed is true, treat the samples as signed integers.
    public static PixelRange computeMinMax(Object in, boolean signed) {

	// Anything other than short[] is cast to byte[], so other types throw ClassCastException.
	if (in instanceof short[])
	    return computeMinMaxShorts((short[])in, signed);
	else
	    return computeMinMaxBytes((byte[])in, signed);
    }

    // Derive the two smallest and two largest distinct values from an array of bytes.
    public static PixelRange computeMinMaxBytes(byte[] samples, boolean signed) {
	// samples must be non-empty, since samples[0] seeds all four values. With one distinct value
	// all four results are equal. With two, say 5 and 9, smallest is 5 and largest is 9, while
	// nextLargest is 5 and nextSmallest is 9.
	int len = samples.length;
	int largest;
	int smallest;
	int nextLargest;
	int nextSmallest;

	if (!signed) {
	    largest = samples[0] & 0xff;
	    smallest = largest;
	    nextLargest = largest;
	    nextSmallest = smallest;
	    int i = 0;

	    // Find a second distinct value.
	    while (i<len) {
		int val = samples[i] & 0xff;
		if (val == largest) {
		    i++;
		    continue;
		}
		if (val>largest) {
		    smallest = largest;
		    largest = val;
		}
		else {
		    smallest = val;
		}
		nextLargest = smallest;
		nextSmallest = largest;
		i++;
		break;
	    }

	    // Find a third distinct value.
	    while (i<len) {
		int val = samples[i] & 0xff;
		if ((val == largest) || (val == smallest)) {
		    i++;
		    continue;
		}
		if (val>largest) {
		    nextLargest = largest;
		    nextSmallest = largest;
		    largest = val;
		}
		else if (val<smallest) {
		    nextLargest = smallest;
		    nextSmallest = smallest;
		    smallest = val;
		}
		else {
		    nextLargest = val;
		    nextSmallest = val;
		}
		i++;
		break;
	    }

	    // From here on, each value either pushes an extreme outward or tightens a next value
	    // toward it. Values equal to an extreme are skipped, so the next values stay distinct from
	    // the extremes.
	    for (; i<len; i++) {
		int val = samples[i] & 0xff;
		if (val > nextLargest) {
		    if (val >= largest) {
			if (val != largest) {
			    nextLargest = largest;
			    largest = val;
			}
		    }
		    else {
			nextLargest = val;
		    }
		}
		else if (val < nextSmallest) {
		    if (val <= smallest) {
			if (val != smallest) {
			    nextSmallest = smallest;
			    smallest = val;
			}
		    }
		    else {
			nextSmallest = val;
		    }
		}
	    }
	}
	else {
	    // This is the same scan with signed comparison, so 0x80 (-128) ranks lowest instead of
	    // highest.
	    largest = samples[0];
	    smallest = largest;
	    nextLargest = largest;
	    nextSmallest = smallest;
	    int i = 0;

	    // Find a second distinct value.
	    while (i<len) {
		byte val = samples[i];
		if (val == largest) {
		    i++;
		    continue;
		}
		if (val>largest) {
		    smallest = largest;
		    largest = val;
		}
		else {
		    smallest = val;
		}
		nextLargest = smallest;
		nextSmallest = largest;
		i++;
		break;
	    }

	    // Find a third distinct value.
	    while (i<len) {
		byte val = samples[i];
		if ((val == largest) || (val == smallest)) {
		    i++;
		    continue;
		}
		if (val>largest) {
		    nextLargest = largest;
		    nextSmallest = largest;
		    largest = val;
		}
		else if (val<smallest) {
		    nextLargest = smallest;
		    nextSmallest = smallest;
		    smallest = val;
		}
		else {
		    nextLargest = val;
		    nextSmallest = val;
		}
		i++;
		break;
	    }

	    for (; i<len; i++) {
		byte val = samples[i];
		if (val > nextLargest) {
		    if (val >= largest) {
			if (val != largest) {
			    nextLargest = largest;
			    largest = val;
			}
		    }
		    else {
			nextLargest = val;
		    }
		}
		else if (val < nextSmallest) {
		    if (val <= smallest) {
			if (val != smallest) {
			    nextSmallest = smallest;
			    smallest = val;
			}
		    }
		    else {
			nextSmallest = val;
		    }
		}
	    }
	}

	// The arguments are passed in the order smallest, nextSmallest, largest, nextLargest.
	return new PixelRange(smallest, nextSmallest, largest, nextLargest);
    }

    // Derive the two smallest and two largest distinct values from an array of
    // shorts. If signed is true, treat the shorts as signed integers.
    public static PixelRange computeMinMaxShorts(short[] samples, boolean signed) {
	int len = samples.length;
	int i = 0;

	if (!signed) {
	    int largest = samples[0] & 0xffff;
	    int smallest = largest;
	    int nextLargest = largest;
	    int nextSmallest = smallest;

	    // Find a second distinct value.
	    while (i<len) {
		int val = samples[i] & 0xffff;
		if (val == largest) {
		    i++;
		    continue;
		}
		if (val>largest) {
		    smallest = largest;
		    largest = val;
		}
		else {
		    smallest = val;
		}
		nextLargest = smallest;
		nextSmallest = largest;
		break;
	    }

	    // Find a third distinct value.
	    while (i<len) {
		int val = samples[i] & 0xffff;
		if ((val == largest) || (val == smallest)) {
		    i++;
		    continue;
		}
		if (val>largest) {
		    nextLargest = largest;
		    nextSmallest = largest;
		    largest = val;
		}
		else if (val<smallest) {
		    nextLargest = smallest;
		    nextSmallest = smallest;
		    smallest = val;
		}
		else {
		    nextLargest = val;
		    nextSmallest = val;
		}
		break;
	    }

	    for (; i<len; i++) {
		int val = samples[i] & 0xffff;
		if (val > nextLargest) {
		    if (val >= largest) {
			if (val != largest) {
			    nextLargest = largest;
			    largest = val;
			}
		    }
		    else {
			nextLargest = val;
		    }
		}
		else if (val < nextSmallest) {
		    if (val <= smallest) {
			if (val != smallest) {
			    nextSmallest = smallest;
			    smallest = val;
			}
		    }
		    else {
			nextSmallest = val;
		    }
		}
	    }

	    return new PixelRange(smallest, nextSmallest, largest, nextLargest);
	}

	short largest = samples[0];
	short smallest = largest;
	short nextLargest = largest;
	short nextSmallest = smallest;

	// Find a second distinct value.
	while (i<len) {
	    short val = samples[i];
	    if (val == largest) {
		i++;
		continue;
	    }
	    if (val>largest) {
		smallest = largest;
		largest = val;
	    }
	    else {
		smallest = val;
	    }
	    nextLargest = smallest;
	    nextSmallest = largest;
	    break;
	}

	// Find a third distinct value.
	while (i<len) {
	    short val = samples[i];
	    if ((val == largest) || (val == smallest)) {
		i++;
		continue;
	    }
	    if (val>largest) {
		nextLargest = largest;
		nextSmallest = largest;
		largest = val;
	    }
	    else if (val<smallest) {
		nextLargest = smallest;
		nextSmallest = smallest;
		smallest = val;
	    }
	    else {
		nextLargest = val;
		nextSmallest = val;
	    }
	    break;
	}

	for (; i<len; i++) {
	    short val = samples[i];
	    if (val > nextLargest) {
		if (val >= largest) {
		    if (val != largest) {
			nextLargest = largest;
			largest = val;
		    }
		}
		else {
		    nextLargest = val;
		}
	    }
	    else if (val < nextSmallest) {
		if (val <= smallest) {
		    if (val != smallest) {
			nextSmallest = smallest;
			smallest = val;
		    }
		}
		else {
		    nextSmallest = val;
		}
	    }
	}

	return new PixelRange(smallest, nextSmallest, largest, nextLargest);
    }

    // Extend the range in pr (or start a new one) over the first len samples.
    public static PixelRange updateMinMax(byte[] samples, int len, 
	   					  PixelRange pr) {
	int min;
	int max;
	int val;
	int i = 0;

	// With an existing range, the scan starts at index 0 from pr's bounds. Without one, samples[0]
	// seeds both bounds, so samples must then be non-empty. Only the first len samples are read,
	// and they are read as unsigned.
	if (pr != null) {
	    min = pr.getSmallest();
	    max = pr.getLargest();
	}
	else
	    min = max = samples[i++] & 0xff;
	
	while (i<len) {
	    val = samples[i++] & 0xff;
	    if (val < min) 
		min = val;
	    else
		if (val > max) 
		    max = val;
	}
	return new PixelRange(min, max);
    }

    public static PixelRange updateMinMaxShorts(short[] samples, int len,
						boolean isSigned,  
						PixelRange pr) {
	int i=0;
	int min;
	int max;
	int val;
	if (isSigned) {
	    if (pr != null) {
		min = pr.getSmallest();
		max = pr.getLargest();
	    }
	    else {
		// Signed shorts keep their sign, so 0xffff counts as -1 here but as 65535 in the unsigned
		// branch.
		min = max = samples[i++];
	    }
	    while (i<len) {
		val = samples[i++];
		if (val < min) 
		    min = val;
		else
		    if (val > max) 
			max = val;
	    }
	}
	else {
	    if (pr != null) {
		min = pr.getSmallest();
		max = pr.getLargest();
	    }
	    else {
		min = max = samples[i++] & 0xffff;
	    }
	    while (i<len) {
		val = samples[i++] & 0xffff;
	        if (val < min) 
		    min = val;
	        else
		    if (val > max) 
		        max = val;
	    }
	}
	return new PixelRange(min, max);
    }
    
    // Mask byte or short samples at highBit (sign extending signed data) and
    // shift them right by highBit - lowBit + 1 when that is positive.
    public final static void shiftSamples(Object samples, int highBit, int lowBit,
					  boolean isSigned) {
	if (samples instanceof short[])
	    shiftShortSamples((short[])samples, highBit, lowBit, isSigned);
	else
	    shiftByteSamples((byte[])samples, highBit, lowBit, isSigned);
    }

    public final static void shiftShortSamples(short[] s, int highBit, int lowBit,
					       boolean isSigned) {
		if (s == null)
		    return;
		
		short val;
		int shift;
		int lowBitMask;
		int highBitMask;
		int highBitPower;
		int len;

		// For example, highBit 11 and lowBit 0 give a shift of 12. When highBit is below lowBit
		// the shift is zero or negative, and only the masking is applied.
		shift = highBit - lowBit + 1;
		
		len = s.length;
		// All three tables are indexed by highBit, so highBit must be 0..15. For highBit 11,
		// lowBitMask 0x0fff keeps bits 0..11, clearMasks[11] 0xf800 sets bits 11..15, and
		// bitPowers[11] 2048 tests the sign bit.
		lowBitMask = lowBitMasks[highBit];
		highBitMask = clearMasks[highBit];
		highBitPower = bitPowers[highBit];

		if (isSigned) {
	   	 	if (shift > 0) {
				for (int i=0; i<len; i++) {
		    		val = s[i];
		    		// This is sign extension. A 12-bit sample 0x0800 with bit 11 set becomes
		    		// (short)0xf800, which is -2048. Without that bit, the bits above highBit are
		    		// cleared instead.
		    		if ((val&highBitPower) > 0)
						val = (short)(val | highBitMask);
		    		else
						val = (short)(val & lowBitMask);
		    		s[i] = (short)(val >> shift);
				}
	    	}
	    	else {
				for (int i=0; i<len; i++) {
		    		val = s[i];
		    		if ((val&highBitPower) > 0)
						val = (short)(val | highBitMask);
		    		else
						val = (short)(val & lowBitMask);
		    		s[i] = val;
				}
	    	}
		}
		else {
	    	if (shift > 0) {
				for (int i=0; i<len; i++) {
		    	val = s[i];
		    	val = (short)(val & lowBitMask);
		    	s[i] = (short)(val >>> shift);
				}
	    	}
	    	else {
				for (int i=0; i<len; i++) {
		    	val = s[i];
		    	val = (short)(val & lowBitMask);
		    	s[i] = val;
				}
	    	}
		}
    }

    // This method return the brightness value of a color.
    // Calculated using YIQ RGB conversion.
    public final static int luminance(Color c)
    {
	// The weights sum to 1.0, so the result stays in 0..255. The fraction is truncated, so pure
	// red 255 gives 76.
	return (int) (0.299F *(c.getRed()&0xff) + 
		      0.587F *(c.getGreen()&0xff) + 
		      0.114F *(c.getBlue()&0xff));
    }

    public final static void shiftByteSamples(byte[] b, int highBit, int lowBit,
					      boolean isSigned) {
		if (b == null)
		    return;
		
		int shift;
		int lowBitMask;
		int highBitMask;
		int highBitPower;
		int len;
		byte val;
		
		shift = highBit - lowBit + 1;
	
		len = b.length;
		// These are the same table lookups as the short version. At the byte cast, mask bits above
		// 7 drop out, so clearMasks[7] acts as 0x80.
		lowBitMask = lowBitMasks[highBit];
		highBitMask = clearMasks[highBit];
		highBitPower = bitPowers[highBit];

		if (isSigned) {
	    	if (shift > 0) {
				for (int i=0; i<len; i++) {
		    		val = b[i];
		    		// val is promoted to int with sign extension, so for highBit 7 a negative byte
		    		// tests nonzero against 128.
		    		if ((val&highBitPower) > 0)
						val = (byte)(val | highBitMask);
		    		else
						val = (byte)(val & lowBitMask);
		    		b[i] = (byte)(val >> shift);
				}
	    	}
	    	else {
				for (int i=0; i<len; i++) {
		    		val = b[i];
		    		if ((val&highBitPower) > 0)
						val = (byte)(val | highBitMask);
		    		else
						val = (byte)(val & lowBitMask);
		    		b[i] = val;
	    		}
	    	}
		}
		else { 
	   		if (shift > 0) {
				for (int i=0; i<len; i++) {
		    		val = b[i];
		    		val = (byte)(val & lowBitMask);
		    		b[i] = (byte)(val >>> shift);
				}
	    	}
	    	else {
				for (int i=0; i<len; i++) {
		    		val = b[i];
		    		val = (byte)(val & lowBitMask);
		    		b[i] = val;
		    	}
	    	}
		}
    }

    public final static byte[] toGrayscale(int[] imageBuffer) {
	if (imageBuffer == null)
	    return null;

	byte[] gray = new byte[imageBuffer.length];
	int len = gray.length;

	for (int i=0; i<len; i++) {
	    // Each int is 0xRRGGBB with its top byte ignored. Results above 127 are stored as negative
	    // bytes, so read them with & 0xff.
	    gray[i] = (byte)(0.299F * ((imageBuffer[i]>>16) & 0xff) +
			     0.587F * ((imageBuffer[i]>>8) & 0xff) +
			     0.114F * ((imageBuffer[i]) & 0xff));
	}

	return gray;
    }
}
