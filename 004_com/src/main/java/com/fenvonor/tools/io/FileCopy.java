package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.LoggerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * Filecopy Class for copies and/or moves. It takes the destination state
 * into account (existence, writability, overwrite and rename options).
 * Can be used from the command line by
 * java com.fenvonor.tools.io.FileCopy source destination
 */
public class FileCopy {

	/**
	 * Size of buffer to be used.
	 */
	private static int bufferSize = 64*1024;
	
	/**
	 * Only static methods are offered, so instances are never created.
	 */
	private FileCopy() 
	{
	}
	
	/**
	 * main method to copy files, used as an alternative for copy/move executables
	 * @param args source and destination
	 */
	public static void main(String[] args)
	{
		// Exactly two arguments are accepted, and the copy overwrites an existing destination.
		if (args.length != 2)
		{
			System.err.println("Usage: java FileCopy <source file> <destination>");
			return;
		}
		try
		{
			copy(args[0], args[1]);
		}
		catch (IOException e)
		{
			// Only the message is printed, and the exit status stays normal on failure.
			System.err.println(e.getMessage());
		}
	}

	/**
	 * Same as copy(src,dest,true), overwriting the destination file if it exists.
	 * @param sourceStr The source filename as a String
	 * @param destinationStr Destination, can be a filename or a directory
	 * @throws IOException 
	 */
	public static void copy(String sourceStr, String destinationStr) throws IOException
	{
		copy(sourceStr, destinationStr, true);
	}
	
	/**
	 * Same as copy(src,dest,true), overwriting the destination file if it exists.
	 * @param source The source File
	 * @param destination Destination, can be a File denoting a file or a dir
	 * @throws IOException 
	 */
	public static void copy(File source, File destination) throws IOException
	{
		copy(source, destination, true);
	}
	
	/**
	 * Copies a file from source to destination. Destination can be a name or
	 * a directory. If overwriting is enabled, the destination file is overwritten
	 * after verifying access rights on both the source and destination objects.
	 * @param sourceStr The source filename as a String
	 * @param destinationStr Destination, can be a filename or a directory
	 * @param overwrite States if existing destination files can be overwritten.
	 * @throws IOException 
	 */
	public static void copy(String sourceStr, String destinationStr, boolean overwrite) throws IOException
	{
		copy(new File(sourceStr), new File(destinationStr), overwrite);
	}
	
	/**
	 * Copies a file from source to destination. Destination can be a name or
	 * a directory. If overwriting is enabled, the destination file is overwritten
	 * after verifying access rights on both the source and destination objects.
	 * @param source The source File
	 * @param destination Destination, can be a File denoting a file or a dir
	 * @param overwrite States if existing destination files can be overwritten.
	 * @throws IOException 
	 */
	public static void copy(File source, File destination, boolean overwrite) throws IOException
	{
		copy(source, destination, overwrite, false, null, null);
	}
	
	
	/**
	 * Copies a file from source to destination. Destination can be a name or
	 * a directory. If overwriting is enabled, the destination file is overwritten
	 * after verifying access rights on both the source and destination objects.
	 * @param source The source File
	 * @param destination Destination, can be a File denoting a file or a dir
	 * @param overwrite States if existing destination files can be overwritten.
	 * @param renameIfExists Renames filename if target already exists
	 * @throws IOException 
	 */
	public static void copy(File source, File destination, boolean overwrite, boolean renameIfExists) throws IOException
	{
		copy(source, destination, overwrite, renameIfExists, null, null);
	}
	
	/**
	 * Copies a file from source to destination. Destination can be a name or
	 * a directory. If overwriting is enabled, the destination file is overwritten
	 * after verifying access rights on both the source and destination objects.
	 * @param source The source File
	 * @param destination Destination, can be a File denoting a file or a dir
	 * @param overwrite States if existing destination files can be overwritten.
	 * @param inputLimiter if not null, the source is read through a stream using its rate
	 * @param outputLimiter if not null, the destination is written through a stream using its rate
	 * @throws IOException 
	 */
	public static void copy(File source, File destination, boolean overwrite, 
			RateLimiter inputLimiter, RateLimiter outputLimiter) throws IOException
	{
		copy(source, destination, overwrite, false, inputLimiter, outputLimiter);
	}
	
	/**
	 * Copies a file from source to destination. Destination can be a name or
	 * a directory. If overwriting is enabled, the destination file is overwritten
	 * after verifying access rights on both the source and destination objects.
	 * @param source The source File
	 * @param destination Destination, can be a File denoting a file or a dir
	 * @param overwrite States if existing destination files can be overwritten.
	 * @param renameIfExists Renames filename if target already exists
	 * @param inputLimiter if not null, the source is read through a stream using its rate
	 * @param outputLimiter if not null, the destination is written through a stream using its rate
	 * @throws IOException 
	 */
	public static void copy(File source, File destination, boolean overwrite, boolean renameIfExists, 
			RateLimiter inputLimiter, RateLimiter outputLimiter) throws IOException
	{
		// Source checks run in this order: existence, then regular file, then readability. The
		// message names the first check that fails.
		if (!source.exists()) throw new IOException("FileCopy: no such source file: " + 
				source.getAbsolutePath());
	    
		if (!source.isFile()) throw new IOException("FileCopy: can't copy directory: " + 
				source.getAbsolutePath());
	    
		if (!source.canRead()) throw new IOException("FileCopy: source file is unreadable: " + 
				source.getAbsolutePath());
	    
		/*
		 * Check destination file / path
		 */
		if (destination.isDirectory())
		{
			// A directory destination receives the source's own name inside it. The checks below
			// then apply to that resulting file.
			destination = new File(destination, source.getName());
		}
		if (destination.exists())
		{
			final String exceptMsg = "FileCopy: destination file already exists: " + 
					destination.getAbsolutePath();
			// overwrite wins over renameIfExists. With both true, an existing target is
			// overwritten and never renamed.
			if (overwrite)
			{
				if (source.getCanonicalFile().equals(destination.getCanonicalFile()))
				{
					// Source and destination are the same file; there is nothing to copy.
					return;
				}
				if (destination.canWrite())
				{
					// everything fine
				}
				else
				{
					throw new IOException("FileCopy: destination file is unwriteable: " + 
							destination.getAbsolutePath());
				}
			}
			else if (renameIfExists)
			{
				// The name is split at the last dot, so "data.tar.gz" gives base "data.tar_" and
				// extension ".gz". A name without a dot keeps its whole name as base and gets no
				// underscore.
				String basePart = destination.getName();
				String extPart = ""; 
				if (basePart.lastIndexOf(".") != -1)
				{
					extPart = basePart.substring(basePart.lastIndexOf("."));
					basePart = basePart.substring(0, basePart.lastIndexOf(".")) + "_";
				}
				
				// Numbering starts at 1 with at least two digits, e.g. "data_01.txt", then
				// "data_02.txt".
				destination = nextAvailableFile(
						destination.getParent(), 
						basePart, 
						extPart, 
						2);
			}
			else
			{
				throw new IOException(exceptMsg);
			}
		}
		else
		{
			// A new target's directory must already exist, because nothing is created here. A bare
			// name resolves against the working directory.
			String dir = destination.getParent();
			if (dir == null) 
			{
				dir = System.getProperty("user.dir");
			}
		    
			File dirFile = new File(dir);
			if (!dirFile.exists())
			{
				throw new IOException("FileCopy: destination directory doesn't exist: " + dir);
			}
			else if (dirFile.isFile())
			{
				throw new IOException("FileCopy: destination is not a directory: " + dir);
			}
		}

		// Perform the copy
		InputStream input = null;
		OutputStream output = null;
		try
		{
			// executes the copy
			if (inputLimiter == null)
			{
				// The input is opened before the output. If the source cannot be opened, the
				// destination is never created or truncated.
				input  = new FileInputStream(source);
			}
			else
			{
				input  = new FilteredInputStream(
						new FileInputStream(source), inputLimiter.getRate(), bufferSize);
			}
			if (outputLimiter == null)
			{
				output = new FileOutputStream(destination);
			}
			else
			{
				output = new LineEndingOutputStream(
						new FileOutputStream(destination), outputLimiter.getRate(), bufferSize);
			}
			copy(input, output);
		}
		finally
		{
			// close file streams		
			closeQuietly(input);		
			// Close failures are swallowed. Only errors from opening or copying reach the caller.
			closeQuietly(output);
		}
	}
	
	/**
	 * This uses the class buffer of 64 KiB. Neither stream is closed here.
	 */
	public static void copy(InputStream input, OutputStream output)
		throws IOException
	{
		copy(input, output, bufferSize);
	}
	
	/**
	 * Reads until read returns a non-positive count, then flushes. The streams stay open and
	 * belong to the caller. A bufferSize of 0 copies nothing.
	 */
	public static void copy(InputStream input, OutputStream output, int bufferSize)
		throws IOException
	{
		byte[] buf = new byte[bufferSize];
        int c = input.read(buf);
        while (c > 0)
        {
            output.write(buf, 0, c);
            c = input.read(buf);
        }	
        output.flush();
	}
	
	@Deprecated
	public static void closeQuietly(Object stream) 
	{
		// Null is accepted so finally blocks can pass streams that were never opened.
		if(stream == null)
		{
			return;
		}
		
		if(stream instanceof InputStream)
		{
			InputStream input = (InputStream) stream;
			try
			{
				input.close();
			}
			catch(IOException e)
			{
				// quiet
			}
		}
		else if(stream instanceof OutputStream)
		{
			OutputStream output = (OutputStream) stream;
			try
			{
				output.close();
			}
			catch(IOException e)
			{
				// quiet
			}
		}
		else
		{
			// A non-stream argument is logged instead of thrown, so a finally block never gets an
			// exception from here.
			IllegalArgumentException e = 
				new IllegalArgumentException("The given object is not a stream!");
			LoggerFactory.getInstance("FileCopy").error("Failed to close stream!", e);
		}
	}
	
	/**
	 * Test if a destination is writeable.  The destination may be a directory or a file.
	 * If it is a file, the parent directory is tested.  If creating a test file in the
	 * directory fails with an I/O error, an IOException is thrown.
	 *  
	 * @param destinationStr Destination, should be a filename or a directory
	 * @return true, if the destination is writable
	 * @throws IOException 
	 */
	public static boolean isWritable(String destinationStr) throws IOException
	{
		if (destinationStr != null)
		{
			File destination = new File(destinationStr);
			// A missing path yields false, even if its parent directory could hold it.
			if (!destination.exists()) {
				// a non-existent destination is not writable
				return false;
			}
			else if (destination.isFile())
			{
				// getting the parent file from the destination file, validate that
				// the parent exists and is a directory
				destination = destination.getAbsoluteFile().getParentFile();
			}
			
			// For a file, only its directory is probed, not the file's own write flag.
			if (destination.isDirectory()) {
				// try and create a dummy file to test writabillity
				File test = new File(destination, "_TEST_");
				// An existing probe file is left as is, and its own write flag decides.
				if (test.exists()) {
					// no need to do any other tests at this point.
					return test.canWrite();
				}
				try
				{
					// can we create a file in the destination directory?
					if (!test.createNewFile()) {
						// couldn't write
						return false;
					}
					// if we made it this far then we can write to the file
					test.delete();
					// The result of deleting the probe is not checked.
					return true;
				}
				catch (IOException e)
				{
					// if we got an exception throw a new exception with a different message
					throw new IOException("FileCopy: destination directory is unwriteable: " + 
							destination);
				} catch (IllegalArgumentException e)
				{
					throw e;
				}
			}
		}
		// if we couldn't verify the destination then it isn't writable
		return false;
	}
	
	/**
	 * Tries via fs rename to move the file, if this fails the file is copied
	 * and the source file is deleted afterwards.
	 * On error, IOException is thrown. 
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
	public static void move(File source, File destination) throws IOException
	{
		boolean success = false;
		try
		{
			// renameTo reports most failures by returning false. A runtime exception is treated
			// the same way and also leads to the copy fallback.
			success = source.renameTo(destination);
		}
		catch (RuntimeException e)
		{
			success = false; //mark moving as unsuccessful
		}
		
		if (!success)
		{
			// Unlike copy(), this path makes no checks on the destination and overwrites it. If
			// copying fails, the source stays in place.
			BufferedInputStream input = null;
			BufferedOutputStream output = null;
			try
			{
				input = new BufferedInputStream(new FileInputStream(source), 1024 * 8);
				output = new BufferedOutputStream(new FileOutputStream(destination), 1024 * 8); 
				copy(input, output);
				output.close();
				input.close();
				
				//only deletes source file, if copying was successful
				source.delete(); // result is not checked
			}
			finally
			{
				// The output is closed first, then the input.
				closeQuietly(output);
				closeQuietly(input);
			}
		}
	}
	
	/**
	 * @param parent
	 * @param name
	 * @param ext
	 * @param numberLength minimal number of digits
	 * @return Next available (non-empty) file name for given pattern.
	 */
	private static File nextAvailableFile(
			String parent, 
			String name,
			String ext, 
			int numberLength)
	{
		// The loop has no upper bound. It stops at the first name that is missing or names an
		// empty file.
		final int baseLength = name.length();
		final StringBuffer buffer = new StringBuffer(baseLength + ext.length() + numberLength);
		final DecimalFormat cardinalFormat = new DecimalFormat();
		File next = null;
		buffer.append(name);
		for (int i=1;; i++)
		{
			// The number is padded to numberLength digits: 1 becomes "01", while 100 stays "100".
			cardinalFormat.setMinimumIntegerDigits(numberLength);
			buffer.append(cardinalFormat.format(i));
			buffer.append(ext);
			
			next = new File(parent, buffer.toString());

			// continue, if already existing
			if (next.exists() && next.length() > 0) 
			{
				// The buffer is cut back to the base name before the next number is appended.
				buffer.delete(baseLength, buffer.length());
				continue;
			}
			
			// else
			break;
		}
		return next;
	}
}
