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
 * A utility class implementing commonly used file-based copy operations.
 */
public class FileCopy
{
	// *********************************************************************************************
	// * STATIC MEMBERS
	// *********************************************************************************************
	private static int bufferSize = 64 * 1024;
	// *********************************************************************************************
	// * CONSTRUCTION
	// *********************************************************************************************
	// prevents instantiation
	private FileCopy()
	{
		super();
	}
	// *********************************************************************************************
	// * PUBLIC METHODS
	// *********************************************************************************************
	/**
	 * Method to enable command-line invocation
	 * 
	 * @param args
	 */
	public static void main(String args[])
	{
		// Takes exactly two arguments; any other count prints usage and returns without copying.
		if (args.length != 2)
		{
			System.err.println("Usage: java FileCopy <source file> <destination>");
			return;
		}
		try
		{
			copyFile(args[0], args[1]);
		}
		catch (IOException e)
		{
			// Only the message is printed; the process still ends normally.
			System.err.println(e.getMessage());
		}
	}
	// ---------------------------------------------------------------------------------------------
	// Straight copies (no rate control)
	// ---------------------------------------------------------------------------------------------
	/**
	 * Simple 1:1 copy
	 * 
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
	public static void copyFile(String source, String destination) throws IOException
	{
		// The two-argument forms overwrite an existing destination.
		copyFile(source, destination, true);
	}
	/**
	 * Simple 1:1 copy, overwriting an existing destination
	 * 
	 * @param source
	 * @param destination
	 * @throws IOException
	 */
	public static void copyFile(File source, File destination) throws IOException
	{
		copyFile(source, destination, true);
	}
	/**
	 * Basic copy
	 * 
	 * @param source
	 * @param destination
	 * @param overwrite
	 * @throws IOException
	 */
	public static void copyFile(String source, String destination, boolean overwrite) throws IOException
	{
		copyFile(new File(source), new File(destination), overwrite);
	}
	/**
	 * Basic copy contraolling overwriting behaviour
	 * 
	 * @param source
	 * @param destination
	 * @param overwrite
	 * @throws IOException
	 */
	public static void copyFile(File source, File destination, boolean overwrite) throws IOException
	{
		// No renaming and no rate limiting.
		copyFile(source, destination, overwrite, false, null, null);
	}
	/**
	 * Basic copy contraolling overwriting and renaming behaviour
	 * 
	 * @param source
	 * @param destination
	 * @param overwrite
	 * @param renameOldFile
	 * @throws IOException
	 */
	public static void copyFile(File source, File destination, boolean overwrite, boolean renameOldFile) throws IOException
	{
		copyFile(source, destination, overwrite, renameOldFile, null, null);
	}
	// ---------------------------------------------------------------------------------------------
	// + rate control
	// ---------------------------------------------------------------------------------------------
	/**
	 * Copy with full rate control (over-write setting)
	 * 
	 * @param source
	 * @param target
	 * @param overwrite
	 * @param inBandwidth
	 * @param outBandwidth
	 * @throws IOException
	 */
	public static void copyFile(File source, File target, boolean overwrite, BandwidthLimiter inBandwidth, BandwidthLimiter outBandwidth) throws IOException
	{
		copyFile(source, target, overwrite, false, inBandwidth, outBandwidth);
	}
	/**
	 * Copy with full rate control (over-write / rename setting)
	 * 
	 * @param source
	 * @param target
	 * @param overwrite
	 * @param renameOldFile
	 * @param inBandwidth
	 * @param outBandwidth
	 * @throws IOException
	 */
	public static void copyFile(File source, File target, boolean overwrite, boolean renameOldFile, BandwidthLimiter inBandwidth, BandwidthLimiter outBandwidth) throws IOException
	{
		// All non-checked overloads end here with the source checks enabled.
		copyFileChecked(source, target, overwrite, renameOldFile, inBandwidth, outBandwidth, true);
	}
	/**
	 * Copy with full rate control and return of the copy destination
	 * 
	 * @param source
	 * @param target
	 * @param overwrite
	 * @param renameIfExist
	 * @param inBandwidth
	 * @param outBandwidth
	 * @param checkDestination if true, the source file is checked before copying
	 * @return The copy destination (file)
	 * @throws IOException
	 */
	public static File copyFileChecked(File source, File target, boolean overwrite, boolean renameIfExist, BandwidthLimiter inBandwidth, BandwidthLimiter outBandwidth, boolean checkDestination)
			throws IOException
	{
		// safety check
		if (checkDestination)
		{
			// With checkDestination false these checks are skipped, and a bad source only shows up
			// when the input stream is opened.
			if (!source.exists())
			{
				throw new IOException("FileCopy: no such source file: " + source.getAbsolutePath());
			}
			if (!source.isFile())
			{
				throw new IOException("FileCopy: can't copy directory: " + source.getAbsolutePath());
			}
			if (!source.canRead())
			{
				throw new IOException("FileCopy: source file is unreadable: " + source.getAbsolutePath());
			}
		}
		// Prepare to copy
		if (target.isDirectory())
		{
			// A directory target means "copy into it" under the source's name.
			target = new File(target, source.getName());
		}
		// check if target exists and apply over-write or rename strategy
		if (target.exists())
		{
			if (overwrite)
			{
				if (source.getCanonicalFile().equals(target.getCanonicalFile()))
				{
					// Source and target are the same file; there is nothing to copy.
					return target;
				}
				// Checked before the output stream is opened, so an unwritable file fails with a
				// clear message instead of from the FileOutputStream.
				boolean destinationOK = target.canWrite();
				if (!destinationOK)
				{
					throw new IOException("FileCopy: destination file is unwriteable: " + target.getAbsolutePath());
				}
			}
			else
			{
				if (renameIfExist)
				{
					// Example: report.txt becomes report_01.txt, report_02.txt and so on. A name
					// with no dot gets no underscore (README gives README01). For .bashrc the
					// whole name is the extension, giving _01.bashrc.
					String fileName = target.getName();
					String extension = "";
					if (fileName.lastIndexOf(".") != -1)
					{
						extension = fileName.substring(fileName.lastIndexOf("."));
						fileName = fileName.substring(0, fileName.lastIndexOf(".")) + "_";
					}
					// The chosen name may be an existing empty file, which is then overwritten.
					File newTarget = uniqueFile(target.getParent(), fileName, extension, 2);
					target = newTarget;
				}
				else
				{
					throw new IOException("FileCopy: destination file already exists: " + target.getAbsolutePath());
				}
			}
		}
		else
		{
			// The target's parent directory must already exist; it is never created here. A bare
			// file name is resolved against user.dir.
			String parent = target.getParent();
			if (parent == null)
			{
				parent = System.getProperty("user.dir");
			}
			File dir = new File(parent);
			if (!dir.exists())
			{
				throw new IOException("FileCopy: destination directory doesn't exist: " + parent);
			}
			if (dir.isFile())
			{
				throw new IOException("FileCopy: destination is not a directory: " + parent);
			}
		}
		//
		// + copy file
		//
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			// input
			if (inBandwidth == null)
			{
				inputStream = new FileInputStream(source);
			}
			else
			{
				// The limiter's rate is read once, when the stream is opened.
				inputStream = new TransformInputStream(new FileInputStream(source), inBandwidth.getRate(), bufferSize);
			}
			// output
			if (outBandwidth == null)
			{
				outputStream = new FileOutputStream(target);
			}
			else
			{
				outputStream = new TransformOutputStream(new FileOutputStream(target), outBandwidth.getRate(), bufferSize);
			}
			// copy
			pipe(inputStream, outputStream);
		}
		finally
		{
			// Both streams are closed even if the copy throws, and errors from close are ignored.
			// pipe flushes first, so write errors still surface.
			closeQuietly(inputStream);
			closeQuietly(outputStream);
		}
		//
		// - copy file
		//
		return target;
	}
	/**
	 * Simple pipe operation based on default transfer buffer size
	 * 
	 * @param in
	 * @param out
	 * @throws IOException
	 */
	public static void pipe(InputStream in, OutputStream out) throws IOException
	{
		// The default transfer buffer is 64 KiB.
		pipe(in, out, bufferSize);
	}
	/**
	 * Pipe operation with transfer buffer size control
	 * 
	 * @param in
	 * @param out
	 * @param bufferSize
	 * @throws IOException
	 */
	public static void pipe(InputStream in, OutputStream out, int bufferSize) throws IOException
	{
		// bufferSize 0 makes read return 0, so nothing is copied; a negative size throws
		// NegativeArraySizeException.
		byte[] buffer = new byte[bufferSize];
		int bytes;
		bytes = in.read(buffer);
		// The loop continues only while read returns a positive count; -1 ends it at end of
		// stream.
		while (bytes > 0)
		{
			out.write(buffer, 0, bytes);
			bytes = in.read(buffer);
		}
		// The streams are flushed but not closed; the caller keeps ownership of both.
		out.flush();
	}
	// *********************************************************************************************
	// * PUBLIC STATIC UTILITY METHODS
	// *********************************************************************************************
	/**
	 * Helper method to close streams. Silently ignores a NULL object (if you can live with that).
	 * 
	 * @param theStream
	 * @deprecated This method has the disadvatage of silently ignoring input errors.
	 */
	@Deprecated
	public static void closeQuietly(Object theStream)
	{
		// A null is ignored, so callers can pass streams that were never opened.
		if (theStream == null)
		{
			return;
		}
		if (theStream instanceof InputStream)
		{
			InputStream stream = (InputStream) theStream;
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				// can't handle this
			}
		}
		else if (theStream instanceof OutputStream)
		{
			OutputStream stream = (OutputStream) theStream;
			try
			{
				stream.close();
			}
			catch (IOException e)
			{
				// can't handle this
			}
		}
		else
		{
			// An object that is not a stream is not closed; the error is only logged, never
			// thrown.
			IllegalArgumentException illegalArgumentException = new IllegalArgumentException("The given object is not a stream!");
			LoggerFactory.getInstance("FileCopy").error("Failed to close stream!", illegalArgumentException);
		}
	}
	/**
	 * Utility method to determine whether a given location is writeable.
	 * 
	 * @param location
	 * @return True if the location is writeable.
	 * @throws IOException
	 */
	public static boolean isWritableLocation(String location) throws IOException
	{
		// A missing path counts as unwritable, even if it could be created.
		if (location == null)
		{
			return false;
		}
		File loc = new File(location);
		if (!loc.exists())
		{
			return false;
		}
		else if (loc.isFile())
		{
			// if we get a file to check, use the parent
			loc = loc.getAbsoluteFile().getParentFile();
		}
		if (loc.isDirectory())
		{
			// try to write a file in this directory
			File checkFile = new File(loc, "_TEST_");
			// An existing _TEST_ file is neither created nor deleted; only its canWrite flag is
			// reported.
			if (checkFile.exists())
			{
				// reuse the existing check file
				return checkFile.canWrite();
			}
			else
			{
				try
				{
					// The probe file is created and removed again, so a successful check leaves
					// the directory as it was.
					if (checkFile.createNewFile())
					{
						checkFile.delete();
						return true;
					}
					else
					{
						return false;
					}
				}
				catch (IOException io)
				{
					// The directory is named in the message; the original exception is not
					// attached.
					throw new IOException("FileCopy: destination directory is unwriteable: " + loc);
				}
			}
		}
		else
		{
			return false;
		}
	}
	/**
	 * Really simple move operation. On error, the original file is left untouched, so a reasonable effort has been made to ensure that an error does not cause the source file to be deleted.
	 * 
	 * @param source
	 * @param target
	 * @throws IOException
	 */
	public static void moveFile(File source, File target) throws IOException
	{
		boolean moved = false;
		// try rename, attempt a file move
		try
		{
			// renameTo reports failure by returning false, for example across file systems. A
			// runtime exception is also treated as failure and leads to the copy below.
			moved = source.renameTo(target);
		}
		catch (RuntimeException e)
		{
			// ignore error
		}
		// The source is deleted only after pipe returned without throwing, so a failed copy leaves
		// it in place.
		if (!moved)
		{
			// ok, straight copy
			BufferedInputStream input = null;
			BufferedOutputStream output = null;
			try
			{
				input = new BufferedInputStream(new FileInputStream(source), 8192);
				output = new BufferedOutputStream(new FileOutputStream(target), 8192);
				FileCopy.pipe(input, output);
				output.close();
				input.close();
				// if no exception cleanup the source
				source.delete();
			}
			finally
			{
				// Output is closed before input.
				FileCopy.closeQuietly(output);
				FileCopy.closeQuietly(input);
			}
		}
	}
	// *********************************************************************************************
	// * PRIVATE UTILITY METHODS
	// *********************************************************************************************
	/**
	 * Returns a handle to the first file in the parent path named base name + number + suffix that does not exist or is empty, counting up from 1.
	 * 
	 * @param parentPath
	 * @param baseName
	 * @param suffix
	 * @param numDigits
	 * @return an indication of the resulting unique file
	 */
	private static File uniqueFile(String parentPath, String baseName, String suffix, int numDigits)
	{
		File renamedFile;
		// The counter starts at this offset, so each retry replaces only the number and suffix.
		int baseLength = baseName.length(); // known prefix length
		StringBuffer newName = new StringBuffer(baseLength + suffix.length() + numDigits);
		DecimalFormat df = new DecimalFormat();
		// With numDigits 2, count 1 formats as "01"; from 100 on, the number simply grows to three
		// digits.
		df.setMinimumIntegerDigits(numDigits);
		int newFileCount = 1;
		newName.append(baseName).append(df.format(newFileCount)).append(suffix);
		File newFile = new File(parentPath, newName.toString());
		// Stops at the first name that is missing or empty, with no upper bound on the count.
		while (newFile.exists() && newFile.length() > 0)
		{
			// try the next number
			newFileCount++;
			// reset last 'new filename' inserted suffix
			newName.delete(baseLength, newName.length());
			// add new suffix
			newName.append(df.format(newFileCount)).append(suffix);
			newFile = new File(parentPath, newName.toString());
		}
		renamedFile = newFile;
		return renamedFile;
	}
}
