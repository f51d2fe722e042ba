package com.fenvonor.tools.io;

import com.fenvonor.tools.core.io.Closeables;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Utility methods dealing with byte (array) based file IO.
 */
public class ByteFiles
{
	// *********************************************************************************************
	// * STATIC MEMBERS
	// *********************************************************************************************
	private static final int CHUNK_SIZE = 64 * 1024;
	// *********************************************************************************************
	// * PUBLIC METHODS
	// *********************************************************************************************
	/**
	 * Writes the byte-array to the given file path. If the file exists it is overwritten, NEVER appended.
	 * 
	 * @param byteArray
	 * @param destinationFile
	 * @throws IOException
	 */
	public static final void writeBytes(byte[] byteArray, File destinationFile) throws IOException
	{
		// A rate of 0 (or less) means no throttling.
		writeBytes(byteArray, destinationFile, 0);
	}
	/**
	 * Writes the byte-array to the given file path. If the file exists it is overwritten, NEVER appended.
	 * 
	 * @param byteArray
	 * @param destinationFile
	 * @param rate
	 * @throws IOException
	 */
	public static final void writeBytes(byte[] byteArray, File destinationFile, int rate) throws IOException
	{
		OutputStream stream = null;
		try
		{
			// false truncates an existing file instead of appending.
			stream = new FileOutputStream(destinationFile, false);
			if (rate > 0)
			{
				// The reference is replaced so the finally block closes the outermost stream.
				stream = new TransformOutputStream(stream, rate);
			}
			writeToStream(byteArray, stream, 0, byteArray.length);
		}
		finally
		{
			Closeables.close(stream);
		}
	}
	/**
	 * Writes the given part of the byte-array to the stream in chunks and flushes it.
	 * 
	 * @param byteArray
	 * @param outputStream
	 * @param dataOffSet
	 * @param dataLength
	 * @throws IOException
	 */
	public static final void writeToStream(byte[] byteArray, OutputStream outputStream, int dataOffSet, int dataLength) throws FileNotFoundException, IOException
	{
		// Writes at most 64 KiB per call. Example: 150 KiB goes out as 64, 64 and 22 KiB.
		int offSet = dataOffSet;
		int currentChunk = 0;
		int overallChunk = dataLength;
		// A zero or negative length writes nothing, but the stream is still flushed.
		while (overallChunk > 0)
		{
			currentChunk = Math.min(CHUNK_SIZE, overallChunk);
			outputStream.write(byteArray, offSet, currentChunk);
			offSet = offSet + currentChunk;
			overallChunk = overallChunk - currentChunk;
		}
		outputStream.flush();
	}
	/**
	 * Writes the given number of bytes as requested at the given off-set in the source to the file.
	 * 
	 * @param sourceArray
	 * @param destinationFile
	 * @param objectOffset
	 * @param length
	 */
	public static void writeBytes(byte[] sourceArray, File destinationFile, int objectOffset, int length) throws IOException
	{
		FileOutputStream fileOutputStream = null;
		try
		{
			// This overload never throttles the write.
			fileOutputStream = new FileOutputStream(destinationFile, false);
			writeToStream(sourceArray, fileOutputStream, objectOffset, length);
		}
		finally
		{
			Closeables.close(fileOutputStream);
		}
	}
}
