package com.fenvonor.dicomTk.converter.philipsxli.codecs;

import java.io.FilterInputStream;

/**
 * Base64 streams, as found in the waveform elements of the ECG XML files.
 */
public final class Base64
{
	private Base64()
	{
	}

	/** Decodes the Base64 text read from the wrapped stream; line breaks and other separators are skipped. */
	public static class InputStream extends FilterInputStream
	{
		public InputStream(java.io.InputStream in)
		{
			super(java.util.Base64.getMimeDecoder().wrap(in));
		}
	}
}
