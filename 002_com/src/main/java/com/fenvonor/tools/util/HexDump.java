package com.fenvonor.tools.util;

import com.fenvonor.tools.core.lang.ArrayUtils;

/**
 * Writes bytes as a readable hex dump for logging.
 */
public final class HexDump
{
	private static final int BYTES_PER_LINE = 16;

	private HexDump()
	{
		throw new AssertionError("No " + HexDump.class + " instances allowed");
	}

	/**
	 * @param data the bytes, may be null
	 * @return per line of 16 bytes the offset, the hex values and the printable characters; "null"
	 *         for null
	 */
	public static String dump(final byte[] data)
	{
		if (data == null)
		{
			return "null";
		}
		return ArrayUtils.getHexDumpString(data, 0, data.length, BYTES_PER_LINE).toString();
	}
}
