package com.fenvonor.mail.ad;

import java.io.File;
import java.io.IOException;

import org.bouncycastle.mail.smime.util.SharedFileInputStream;

/**
 * A stream that not only closes the stream, but also disposes the underlying file.
 */
public class DisposableFileStream extends SharedFileInputStream
{
	public DisposableFileStream(File file) throws IOException
	{
		super(file);
	}
	
	@Override
	public void close() throws IOException
	{
		// Dispose comes first so the underlying file is released whenever this stream is closed,
		// not only the stream.
		super.dispose();
		
		//Force close after disposing, just to make sure...
		super.close();
	}

}
