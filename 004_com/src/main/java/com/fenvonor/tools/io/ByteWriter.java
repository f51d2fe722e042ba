package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ByteWriter
{
	private static final int CHUNK_SIZE = 64*1024; 
	
	/**
	 * writes bytes to file
	 * @param data
	 * @param file
	 * @throws IOException
	 */
	public static final void write(byte[] data, File file) 
		throws IOException
	{
		write(data, file, 0);
	}

	/**
	 * writes bytes to file
	 * @param data
	 * @param file
	 * @param bytesPerSecond if greater than 0, the file stream is wrapped using this rate
	 * @throws IOException
	 */
	public static final void write(byte[] data, File file, 
			int bytesPerSecond) 
		throws IOException
	{
		OutputStream os = null;
		try
		{
			// Append is false, so an existing file is truncated.
			os = new FileOutputStream(file, false);
			if(bytesPerSecond > 0)
			{
				os = new LineEndingOutputStream(os, bytesPerSecond);
			}
			writeTo(data, os, 0, data.length);
		}
		finally
		{
			Closeables.close(os);
		}
	}	

	/**
	 * writes a portion of the byte array to the stream
	 * 
	 * @param data
	 * @param os
	 * @param offset
	 * @param length
	 * @throws FileNotFoundException
	 * @throws IOException
	 */
	public static final void writeTo(
			byte[] data, OutputStream os,
			int offset, int length) 
		throws FileNotFoundException, IOException
	{
		// 150 KiB is written as 64, 64 and 22 KiB. The stream is flushed but left open.
		int chunkSize = CHUNK_SIZE,
			chunkOffset = offset;
		
		int remaining = length;
		while(remaining > 0)
		{
			chunkSize = Math.min(CHUNK_SIZE, remaining);
			os.write(data, chunkOffset, chunkSize);
			chunkOffset += chunkSize;
			remaining -= chunkSize;
		}
		
		os.flush();
	}

	public static void write(byte[] data, File file, 
			int offset, int length) throws IOException
	{
		FileOutputStream os = null;
		try
		{
			// This overload has no rate option.
			os = new FileOutputStream(file, false);
			writeTo(data, os, offset, length);
		}
		finally
		{
			Closeables.close(os);
		}
	}

}
