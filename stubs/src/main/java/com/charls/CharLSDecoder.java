// Stand-in for the CharLS JPEG-LS codec (com.charls, a native library), which no registry serves: it reads the JPEG-LS frame header, and reports that it can not encode or decode the pixels.
package com.charls;

/** JPEG-LS decoder. */
public class CharLSDecoder extends CharLSCoder
{
	/** Reads the frame header (SOF55) of the JPEG-LS stream in the input: size, components, bits and interleave mode. */
	public void decodeHeader()
	{
		if (!(input instanceof byte[]))
			throw new IllegalArgumentException("the input must be a byte array");
		byte[] b = (byte[])input;
		if (b.length < 2 || (b[0] & 0xff) != 0xff || (b[1] & 0xff) != 0xd8)
			throw new IllegalArgumentException("no JPEG-LS stream (no SOI marker)");
		int pos = 2;
		boolean frame = false;
		while (pos + 4 <= b.length)
		{
			if ((b[pos] & 0xff) != 0xff)
				throw new IllegalArgumentException("no marker at offset " + pos);
			int marker = b[pos + 1] & 0xff;
			int len = ((b[pos + 2] & 0xff) << 8) | (b[pos + 3] & 0xff);
			if (marker == 0xf7 && pos + 10 <= b.length)
			{
				bitsPerComponent = b[pos + 4] & 0xff;
				height = ((b[pos + 5] & 0xff) << 8) | (b[pos + 6] & 0xff);
				width = ((b[pos + 7] & 0xff) << 8) | (b[pos + 8] & 0xff);
				nofComponents = b[pos + 9] & 0xff;
				frame = true;
			}
			else if (marker == 0xda)
			{
				int ns = pos + 4 < b.length ? b[pos + 4] & 0xff : 0;
				int ilv = pos + 4 + 1 + 2 * ns + 1;
				if (ilv < b.length)
					interleaveMode = b[ilv] & 0xff;
				int near = pos + 4 + 1 + 2 * ns;
				if (near < b.length)
					compressionMode = b[near] & 0xff;
				break;
			}
			pos += 2 + len;
		}
		if (!frame)
			throw new IllegalArgumentException("no JPEG-LS frame header (SOF55)");
	}

	public void decode()
	{
		throw notAvailable();
	}
}
