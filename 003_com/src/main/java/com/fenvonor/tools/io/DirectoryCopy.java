/*
 * Copies the contents of one directory tree into another. Each public overload fills in defaults
 * and passes them on to one private copy method. That method checks the source, works out and
 * creates the target directory, then walks the source with a file iterator. It recreates each
 * subdirectory and passes each file to FileCopy, either throwing on the first error or logging it
 * and carrying on.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

public abstract class DirectoryCopy {

  private static Logger logger = LoggerFactory
	.getInstance("jx.tools.DirectoryCopy");

  /**
   * Copy all files of sourceDir to destinationDir.
   * @throws IOException
   */
  public static void copy(File sourceDir, File destinationDir)
	throws IOException {
	// Defaults are recursive, a new subfolder named after the source, and throwing on the first
	// error.
	copy(sourceDir, destinationDir, true, true, true, null);
  }
     
  /**
   * @return false if there were any errors
   */
  public static boolean copy(File sourceDir, File destinationDir,
	boolean recurse, boolean createSourceDirInDestinationDir,
	boolean exitOnError) throws IOException {
	return copy(sourceDir, destinationDir, recurse,
				  createSourceDirInDestinationDir, exitOnError, null);
  }
  /**
   * @return false if there were any errors
   */
  public static boolean copy(File sourceDir, File destinationDir,
	boolean recurse, boolean createSourceDirInDestinationDir,
	boolean exitOnError, FilenameFilter filenameFilter) throws IOException {
	return copy(sourceDir, destinationDir, recurse,
				  createSourceDirInDestinationDir, exitOnError, filenameFilter,
				  null, null);
  }
  /**
   * @return false if there were any errors
   */
  public static boolean copy(File sourceDir, File destinationDir,
	boolean recurse, boolean createSourceDirInDestinationDir,
	boolean exitOnError, FilenameFilter filenameFilter,
	StreamThrottle limitIn, StreamThrottle limitOut) throws IOException {

	return copy(sourceDir, destinationDir, recurse,
				  createSourceDirInDestinationDir, exitOnError, filenameFilter,
				  null, limitIn, limitOut);
  }
  /**
   * @return false if there were any errors
   */
  public static boolean copy(File sourceDir, File destinationDir,
	boolean recurse, boolean createSourceDirInDestinationDir,
	boolean exitOnError, FileFilter fileFilter,
	StreamThrottle limitIn, StreamThrottle limitOut) throws IOException {

	return copy(sourceDir, destinationDir, recurse,
				  createSourceDirInDestinationDir, exitOnError, null,
				  fileFilter, limitIn, limitOut);
  }
  /**
   * @return false if there were any errors
   */
  private static boolean copy(File sourceDir, File destinationDir,
	boolean recurse, boolean createSourceDirInDestinationDir,
	boolean exitOnError, FilenameFilter filenameFilter, FileFilter fileFilter,
	StreamThrottle limitIn, StreamThrottle limitOut) throws IOException {
	// Set whenever a failure is logged instead of thrown, so that the walk goes on and the caller
	// still gets false.
	boolean errorOccoured = false;
	if (!sourceDir.isDirectory()) {
	  if (exitOnError) {
		throw new IOException(sourceDir.getAbsolutePath() +
										" is not a valid directory.");
	  } else {
		logger.error(sourceDir.getAbsolutePath() +
							 " is not a valid directory.");
		return false;
	  }
	} else if (createSourceDirInDestinationDir) {
	  // For example, source /data/src and destination /backup give /backup/src as the real target.
	  destinationDir = new File(destinationDir.getAbsolutePath() +
										 File.separator + sourceDir.getName());
	}

	// An existing target is reused; only a missing one that mkdirs cannot create counts as an
	// error.
	if (!destinationDir.isDirectory() && !destinationDir.mkdirs()) {
	  if (exitOnError) {
		throw new IOException("Destination directory could not be created.");
	  } else {
		logger.error("Destination directory could not be created.");
		return false;
	  }
	}
	// The length of the source's absolute path, used to cut that prefix off every file found
	// beneath it.
	final int sourcePathLength = sourceDir.getAbsolutePath().length();
	FileIterator fit;
	// If both filters were given, the filename filter is used and the file filter is ignored,
	// though the public overloads only ever pass one of them.
	if(filenameFilter != null) {
	  fit = new FilteredFileIterator(sourceDir, false, !recurse, filenameFilter, false);
	} else if(fileFilter != null) {
	  fit = new FilteredFileIterator(sourceDir, false, !recurse, fileFilter, false);
	} else {
	  fit = new FileIterator(sourceDir, false, !recurse);
	}

	while (fit.hasNext()) {
	  final File sourceFile = fit.nextFile();
	  // For example, with source /data/src (9 characters) the file /data/src/a/b.txt keeps
	  // "/a/b.txt" and maps to /backup/src/a/b.txt.
	  File destinationFile = new File(destinationDir.getAbsolutePath()
												 + File.separator +
												 sourceFile.getAbsolutePath().substring(sourcePathLength));
	  if (sourceFile.isDirectory()) {
		// Directories are only created here, and their contents arrive as separate entries from
		// the iterator.
		if (!destinationFile.isDirectory() && !destinationFile.mkdirs()) {
		  if (exitOnError) {
			throw new IOException("Error creating directory: " +
											  destinationFile.getAbsolutePath());
		  } else {
			logger.error("Error creating directory: " +
							 destinationFile.getAbsolutePath());
			errorOccoured = true;
		  }
		}
	  } else {
		try {
		  FileCopy.copy(sourceFile, destinationFile, true,
							 limitIn, limitOut);
		} catch (IOException ioe) {
		  // Throwing here skips the rest of the walk, so the files copied so far stay in place.
		  if (exitOnError) {
			throw ioe;
		  } else {
			logger.error("Error copying file: " +
							 sourceFile.getAbsolutePath() + " to: " +
							 destinationFile.getAbsolutePath());
			errorOccoured = true;
		  }
		}
	  }
	}
	// The result is true only when no error was logged.
	return !errorOccoured;
  }
}
