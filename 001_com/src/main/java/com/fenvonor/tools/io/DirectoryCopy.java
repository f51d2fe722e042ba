package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.io.FileIterator.BaseFileIterator;
import com.fenvonor.tools.io.FileIterator.FilteredFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * Utility class for copying directories (and directory trees).
 */
public abstract class DirectoryCopy
{
	// *********************************************************************************************
	// * STATIC MEMBERS
	// *********************************************************************************************
	private static Logger logger = LoggerFactory.getInstance("jx.tools.DirectoryCopy");
	// *********************************************************************************************
	// * PUBLIC METHODS
	// *********************************************************************************************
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
	public static void copyDirectory(File source, File destination) throws IOException
	{
		// Defaults are a recursive copy into a new subdirectory named like source, failing on the
		// first error and with no filter.
		copyDirectory(source, destination, true, true, true, null);
	}	
	/**
	 * Copy that allows fine-tuning of source and destination specification.
	 * 
	 * @param source
	 * @param destination
	 * @param deep
	 * @param newDirectory
	 * @param failOnError
	 * @return TRUE if successful, FALSE otherwise
	 * @throws IOException
	 */
	public static boolean copyDirectory(File source, File destination, boolean deep, boolean newDirectory, boolean failOnError) throws IOException
	{
		return copyDirectory(source, destination, deep, newDirectory, failOnError, null);
	}
	/**
	 * Copy with simple filter.
	 * 
	 * @param source
	 * @param destination
	 * @param deep
	 * @param newDirectory
	 * @param failOnError
	 * @param filter
	 * @return TRUE if successful, FALSE otherwise
	 * @throws IOException
	 */
	public static boolean copyDirectory(File source, File destination, boolean deep, boolean newDirectory, boolean failOnError, FilenameFilter filter) throws IOException
	{
		return copyDirectory(source, destination, deep, newDirectory, failOnError, filter, null, null);
	}
	/**
	 * Ultimate copy with all rate control parameters and simple filter.
	 * 
	 * @param source
	 * @param destination
	 * @param deep
	 * @param newDirectory
	 * @param failOnError
	 * @param filter
	 * @param inBandwidth
	 * @param outBandwidth
	 * @return TRUE if successful, FALSE otherwise
	 * @throws IOException
	 */
	public static boolean copyDirectory(File source, File destination, boolean deep, boolean newDirectory, boolean failOnError, FilenameFilter filter, BandwidthLimiter inBandwidth, BandwidthLimiter outBandwidth) throws IOException
	{
		// Only one filter is ever set here; copyTree checks the FilenameFilter first and uses the
		// FileFilter only when the first is null.
		return copyTree(source, destination, deep, newDirectory, failOnError, filter, null, inBandwidth, outBandwidth);
	}
	/**
	 * Ultimate copy with all rate control parameters and a FileFilter.
	 * 
	 * @param source
	 * @param destination
	 * @param deep
	 * @param newDirectory
	 * @param failOnError
	 * @param filter
	 * @param inBandwidth
	 * @param outBandwidth
	 * @return TRUE if successful, FALSE otherwise
	 * @throws IOException
	 */
	public static boolean copyDirectory(File source, File destination, boolean deep, boolean newDirectory, boolean failOnError, FileFilter filter, BandwidthLimiter inBandwidth, BandwidthLimiter outBandwidth) throws IOException
	{
		return copyTree(source, destination, deep, newDirectory, failOnError, null, filter, inBandwidth, outBandwidth);
	}
	// *********************************************************************************************
	// * PRIVATE METHODS
	// *********************************************************************************************
	/**
	 * Copies the directory source to destination. Missing destination directories are created.
	 * 
	 * @param source The source directory
	 * @param destination The destination directory
	 * @param deep passed inverted to the file iterator
	 * @param newDirectory If true, the files are copied into a sub directory of destination named like source.
	 * @param failOnError If true, errors are raised as exceptions instead of being logged
	 * @return TRUE if successful, FALSE on error
	 * @exception IOException If an error occurs while reading the source directory, or writing the destination directory
	 */
	private static boolean copyTree(File source, File destination, boolean deep, boolean newDirectory, boolean failOnError, FilenameFilter filter, FileFilter filter2, BandwidthLimiter inBandwidth, BandwidthLimiter outBandwidth) throws IOException
	{
		// Records errors that were logged instead of thrown, so the copy continues past them and
		// still reports failure at the end.
		boolean errors = false;
		
		// safety check; source must exist and must be a directory
		if (!source.isDirectory())
		{
			if (failOnError)
			{
				throw new IOException(source.getAbsolutePath() + " is not a valid directory.");
			}
			logger.error(source.getAbsolutePath() + " is not a valid directory.");
			return false;
		}
		
		// basically this is what you get with:
		// cp -r folder_source tmp/
		// ==> creates tmp/folder_source/...
		if (newDirectory)
		{
			// Example: source /data/in with destination /backup gives /backup/in, like "cp -r".
			destination = new File(destination.getAbsolutePath() + File.separator + source.getName());
		}
		// should not be, but if not just make it
		if (!destination.isDirectory())
		{
			// mkdirs also creates missing parents; it returns false both on failure and when a
			// plain file already sits at this path.
			if (!destination.mkdirs())
			{
				if (failOnError)
				{
					throw new IOException("Destination directory could not be created.");
				}
				logger.error("Destination directory could not be created.");
				return false;
			}
		}
		
		// Each file's path relative to source is cut off the absolute path by this length, so the
		// iterator must return paths that begin with source's absolute path. Example: source
		// /data/in (8 chars), file /data/in/x/a.txt gives "/x/a.txt", which is appended under
		// destination.
		int inceptionCharacters = source.getAbsolutePath().length();
		
		// copy the directories and files beneath this one
		BaseFileIterator files;
		// When both filters are set, the FilenameFilter wins.
		if (filter != null)
		{
			// deep is passed negated as the iterator's third argument; inverting it here is
			// required for the flag to keep its meaning.
			files = new FilteredFileIterator(source, false, !deep, filter, false);
		}
		else if (filter2 != null)
		{
			files = new FilteredFileIterator(source, false, !deep, filter2, false);
		}
		else
		{
			files = new BaseFileIterator(source, false, !deep);
		}
		
		while (files.hasNext())
		{
			File currentFile = files.nextFile();
			File destinationFile = new File(destination.getAbsolutePath() + File.separator + currentFile.getAbsolutePath().substring(inceptionCharacters));
			// Directory entries are recreated as directories; everything else goes through
			// FileCopy.
			if (currentFile.isDirectory())
			{
				// ensure that the directory exists on the copy level
				if (!destinationFile.isDirectory())
				{
					if (!destinationFile.mkdirs())
					{
						if (failOnError)
						{
							throw new IOException("Error creating directory: " + destinationFile.getAbsolutePath());
						}
						logger.error("Error creating directory: " + destinationFile.getAbsolutePath());
						// A directory that could not be created is only logged here, so files
						// beneath it then fail on their own and are logged as well.
						errors = true;
					}
				}
			}
			else
			{
				// this is a file: copy it
				try
				{
					// Overwrite is true, so existing files in the destination tree are replaced.
					// No renaming takes place, and the source checks run for every file.
					FileCopy.copyFile(currentFile, destinationFile, true, inBandwidth, outBandwidth);
				}
				catch (IOException e)
				{
					if (failOnError)
					{
						throw e;
					}
					else
					{
						logger.error("Error copying file: " + currentFile.getAbsolutePath() + " to: " + destinationFile.getAbsolutePath());
						errors = true;
					}
				}
			}
		}
		
		// True only when nothing was logged; with failOnError the first error throws before this
		// point.
		return !errors;
	}
}
