package com.fenvonor.dicomTk.converter.philipsxli.codecs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the leads of a Philips XLI compressed waveform (the format of the Sierra ECG XML files).
 * <p>
 * The stream is a run of chunks, one per lead. Each chunk starts with an 8 byte little-endian
 * header: the length of the compressed data (32 bit), a 16 bit word without meaning here, and the
 * first value of the second differences (16 bit). The compressed data are LZW codes of 10 bits,
 * most significant bit first. They expand to the high bytes of all samples followed by their low
 * bytes; the samples are second differences, offset by 64, of the lead's values.
 */
public class XliDecompressor
{
	private static final int CODE_BITS = 10;

	private final InputStream in;

	public XliDecompressor(InputStream in)
	{
		this.in = in;
	}

	/**
	 * Reads the next lead.
	 *
	 * @return the lead's samples, or null at the end of the stream
	 */
	public int[] readLeadPayload() throws IOException
	{
		byte[] header = in.readNBytes(8);
		if (header.length != 8)
			return null;
		int size = (header[0] & 0xff) | (header[1] & 0xff) << 8 | (header[2] & 0xff) << 16 | (header[3] & 0xff) << 24;
		short first = (short)((header[6] & 0xff) | (header[7] & 0xff) << 8);
		if (size < 0)
			throw new IOException("invalid XLI chunk size " + size);

		byte[] chunk = in.readNBytes(size);
		if (chunk.length != size)
			return null;

		byte[] expanded = expand(chunk);
		return undoDifferences(interleave(expanded), first);
	}

	/** LZW expansion of one chunk. */
	private static byte[] expand(byte[] compressed)
	{
		int maxCode = (1 << CODE_BITS) - 2;
		byte[][] table = new byte[maxCode + 1][];
		for (int i = 0; i < 256; i++)
			table[i] = new byte[] { (byte)i };
		int nextCode = 256;

		ByteArrayOutputStream out = new ByteArrayOutputStream(compressed.length * 2);
		byte[] previous = null;
		long buffer = 0;
		int buffered = 0;
		int pos = 0;
		while (true)
		{
			// a code is taken only once more than 24 bits are buffered; the end of the data while
			// filling ends the chunk
			boolean ended = false;
			while (buffered <= 24)
			{
				if (pos >= compressed.length)
				{
					ended = true;
					break;
				}
				buffer |= (long)(compressed[pos++] & 0xff) << (24 - buffered);
				buffered += 8;
			}
			if (ended)
				break;
			int code = (int)((buffer >>> (32 - CODE_BITS)) & 0xffff);
			buffer = (buffer << CODE_BITS) & 0xffffffffL;
			buffered -= CODE_BITS;
			if (code > maxCode)
				break;

			byte[] entry;
			if (table[code] != null)
				entry = table[code];
			else if (previous != null)
			{
				entry = append(previous, previous[0]);
				table[code] = entry;
			}
			else
				throw new IllegalStateException("XLI data start with an undefined code " + code);

			if (previous != null && nextCode <= maxCode)
				table[nextCode++] = append(previous, entry[0]);
			previous = entry;
			out.write(entry, 0, entry.length);
		}
		return out.toByteArray();
	}

	private static byte[] append(byte[] prefix, byte last)
	{
		byte[] result = new byte[prefix.length + 1];
		System.arraycopy(prefix, 0, result, 0, prefix.length);
		result[prefix.length] = last;
		return result;
	}

	/** The first half of the bytes are the high bytes, the second half the low bytes of 16 bit values. */
	private static int[] interleave(byte[] bytes)
	{
		int n = (bytes.length + 1) / 2;
		int[] values = new int[n];
		for (int i = 0; i < n; i++)
		{
			int hi = bytes[i] & 0xff;
			int lo = n + i < bytes.length ? bytes[n + i] & 0xff : 0;
			values[i] = (short)(hi << 8 | lo);
		}
		return values;
	}

	/**
	 * The first two values are samples; every further sample continues the line through the two
	 * before it, less the previous second difference (stored offset by 64; the first one comes
	 * from the chunk header).
	 */
	private static int[] undoDifferences(int[] values, short first)
	{
		int[] samples = values.clone();
		if (samples.length < 3)
			return samples;
		int difference = first;
		for (int i = 2; i < samples.length; i++)
		{
			int sample = 2 * samples[i - 1] - samples[i - 2] - difference;
			difference = values[i] - 64;
			samples[i] = sample;
		}
		return samples;
	}
}
