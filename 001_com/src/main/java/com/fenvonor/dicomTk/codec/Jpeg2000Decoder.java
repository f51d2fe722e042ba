/*
 * Decodes JPEG 2000 data through a codec obtained from CodecRegistry, using three static entry
 * points that differ only in the output buffer they hand over: a byte array, a short array, or an
 * empty int array. Each call creates its own codec, wraps the encoded bytes in a
 * BufferAccessInputStream and the buffer in a ReferenceOutputStream, runs decode, and returns the
 * stream's target cast to the declared array type.
 */
package com.fenvonor.dicomTk.codec;

import com.fenvonor.imageio.jpeg2000.JPEG2000DecodingException;
import com.fenvonor.imageio.jpeg2000.codec.Codec;
import com.fenvonor.imageio.jpeg2000.codec.CodecRegistry;
import com.fenvonor.tools.io.stream.BufferAccessInputStream;
import com.fenvonor.tools.io.stream.ReferenceOutputStream;

public class Jpeg2000Decoder
{
	/** Decodes JPEG 2000 data into the given byte array and returns the decoded bytes. */
    public static byte[] decodeToBytes(final byte[] jpeg2000Encoded, final byte[] target) throws JPEG2000DecodingException
    {
    	Codec codec = CodecRegistry.createCodec();
		// A null codec becomes the declared JPEG2000DecodingException, so a missing native library
		// does not surface as a NullPointerException later.
		if(codec == null)
		{
			throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
		}
		final BufferAccessInputStream input = new BufferAccessInputStream(jpeg2000Encoded);
		final ReferenceOutputStream output = new ReferenceOutputStream(target);
		codec.decode(input, output);
		// The result is read back from the output stream rather than taken from target, so callers
		// use the returned array.
		return (byte[]) output.getTarget();
    }
    
    /** Decodes JPEG 2000 data into the given short array and returns the decoded shorts. */
    public static short[] decodeToShorts(final byte[] jpeg2000Encoded, final short[] target) throws JPEG2000DecodingException
    {
    	Codec codec = CodecRegistry.createCodec();
		if(codec == null)
		{
			throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
		}		
		final BufferAccessInputStream input = new BufferAccessInputStream(jpeg2000Encoded);
		final ReferenceOutputStream output = new ReferenceOutputStream(target);
		codec.decode(input, output);
		return (short[]) output.getTarget();
    }

    /** Decodes JPEG 2000 data and returns the decoded bytes. */
    public static byte[] decodeRaw(final byte[] jpeg2000Encoded) throws JPEG2000DecodingException
    {
    	Codec codec = CodecRegistry.createCodec();
		if(codec == null)
		{
			throw new JPEG2000DecodingException("Failed loading native jpeg 2000 decoding library. ");
		}		
		final BufferAccessInputStream input = new BufferAccessInputStream(jpeg2000Encoded);
		final ReferenceOutputStream output = new ReferenceOutputStream(new int[0]);
		codec.decode(input, output);
		return (byte[]) output.getTarget();
    }
}
