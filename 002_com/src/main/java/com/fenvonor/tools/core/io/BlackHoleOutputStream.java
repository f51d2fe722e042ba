package com.fenvonor.tools.core.io;

import java.io.OutputStream;

/**
 * An OutputStream that discards everything written to it, e.g. to drain a stream that is read only
 * for a side effect such as a checksum.
 */
public class BlackHoleOutputStream extends OutputStream
{
	@Override
	public void write(int b)
	{
		// discarded
	}

	@Override
	public void write(byte[] b, int off, int len)
	{
		// discarded
	}
}
