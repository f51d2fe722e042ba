package com.fenvonor.tools.io;

import com.fenvonor.tools.control.log.Logger;
import com.fenvonor.tools.control.log.LoggerFactory;
import com.fenvonor.tools.core.io.fileiterator.FileIterator;
import com.fenvonor.tools.core.io.fileiterator.FilteredFileIterator;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

/**
 * <code>DirectoryCopy</code> recurisivly copies a directory.
 * 
 */

public abstract class DirectoryCopy {

	/**
	 * Holds only static methods and is abstract so it is never instantiated.
	 */
	private static Logger logger = LoggerFactory.getInstance("jx.tools.DirectoryCopy");

	/**
	 * Defaults: recurse, create a folder named after sourceDir inside destinationDir, and throw on
	 * the first error. No filter or throttles are used.
	 */
	public static void copy(final File sourceDir, final File destinationDir) throws IOException {
		copy(sourceDir, destinationDir, true, true, true, null);
	}

	/**
	 * Copies a directory recursivly.
	 * @param sourceDir The (sub)directory to copy.
	 * @param destinationDir The (sub)directory to copy to.
	 * @param recurse if false, only files in the current sourceDir are copied!
	 * @param createSourceDirInDestinationDir create folder denoted by <code><b>sourceDir</b></code> in <code><b>destinationDir</b></code>
	 * @param exitOnError Determines whether the recursion will be algorithm stopped if an error occurs.
	 * @return true if the directory could be copied without error, false otherwise.
	 * @throws IOException If an error occurs and exitOnError is true.
	 */
	public static boolean copy(final File sourceDir, final File destinationDir, boolean recurse, boolean createSourceDirInDestinationDir, final boolean exitOnError) throws IOException {
		return copy(sourceDir, destinationDir, recurse, createSourceDirInDestinationDir, exitOnError, null);
	}

	/**
	 * Copies a directory recursivly.
	 * @param sourceDir The (sub)directory to copy.
	 * @param destinationDir The (sub)directory to copy to.
	 * @param recurse if false, only files in the current sourceDir are copied!
	 * @param createSourceDirInDestinationDir create folder denoted by <code><b>sourceDir</b></code> in <code><b>destinationDir</b></code>
	 * @param exitOnError Determines whether the recursion will be algorithm stopped if an error occurs.
	 * @param filenameFilter Only files matching this filter are copied.
	 * @return true if the directory could be copied without error, false otherwise.
	 * @throws IOException If an error occurs and exitOnError is true.
	 */
	public static boolean copy(final File sourceDir, final File destinationDir, final boolean recurse, boolean createSourceDirInDestinationDir, final boolean exitOnError, final FilenameFilter filenameFilter) throws IOException {
		return copy(sourceDir, destinationDir, recurse, createSourceDirInDestinationDir, exitOnError, filenameFilter, null, null);
	}
	
	/**
	 * Copies a directory recursivly.
	 * @param sourceDir The (sub)directory to copy.
	 * @param destinationDir The (sub)directory to copy to.
	 * @param recurse if false, only files in the current sourceDir are copied!
	 * @param createSourceDirInDestinationDir create folder denoted by <code><b>sourceDir</b></code> in <code><b>destinationDir</b></code>
	 * @param exitOnError Determines whether the recursion will be algorithm stopped if an error occurs.
	 * @param filenameFilter Only files matching this filter are copied.
	 * @param limitIn Limits the read directory-speed. Null is allowed and means that speed is not limited.
	 * @param limitOut Limits the write directory-speed. Null is allowed and means that speed is not limited.
	 * @return true if the directory could be copied without error, false otherwise.
	 * @throws IOException If an error occurs and exitOnError is true.
	 */
	public static boolean copy(final File sourceDir, final File destinationDir, final boolean recurse, boolean createSourceDirInDestinationDir, final boolean exitOnError, final FilenameFilter filenameFilter, RateLimiter limitIn, RateLimiter limitOut) throws IOException {
	    // Delegates with fileFilter null, so only the filenameFilter applies.
	    return copy(sourceDir, destinationDir, recurse, createSourceDirInDestinationDir, exitOnError, filenameFilter, null, limitIn, limitOut);
	}
	
    /**
     * Copies a directory recursivly.
     * @param sourceDir The (sub)directory to copy.
     * @param destinationDir The (sub)directory to copy to.
     * @param recurse if false, only files in the current sourceDir are copied!
     * @param createSourceDirInDestinationDir create folder denoted by <code><b>sourceDir</b></code> in <code><b>destinationDir</b></code>
     * @param exitOnError Determines whether the recursion will be algorithm stopped if an error occurs.
     * @param fileFilter Only files matching this filter are copied.
     * @param limitIn Limits the read directory-speed. Null is allowed and means that speed is not limited.
     * @param limitOut Limits the write directory-speed. Null is allowed and means that speed is not limited.
     * @return true if the directory could be copied without error, false otherwise.
     * @throws IOException If an error occurs and exitOnError is true.
     */
    public static boolean copy(File sourceDir, final File destinationDir, boolean recurse, boolean createSourceDirInDestinationDir, boolean exitOnError, FileFilter fileFilter, RateLimiter limitIn, RateLimiter limitOut) throws IOException {
        // Delegates with filenameFilter null, so fileFilter is the one actually used.
        return copy(sourceDir, destinationDir, recurse, createSourceDirInDestinationDir, exitOnError, null, fileFilter, limitIn, limitOut);
    }

    /**
     * Copies a directory recursivly.
     * @param sourceDir The (sub)directory to copy.
     * @param destinationDir The (sub)directory to copy to.
     * @param recurse if false, only files in the current sourceDir are copied!
     * @param createSourceDirInDestinationDir create folder denoted by <code><b>sourceDir</b></code> in <code><b>destinationDir</b></code>
     * @param exitOnError Determines whether the recursion will be algorithm stopped if an error occurs.
     * @param filenameFilter Only files matching this filter are copied.
     * @param fileFilter Only files matching this filter are copied, used if filenameFilter is null.
     * @param limitIn Limits the read directory-speed. Null is allowed and means that speed is not limited.
     * @param limitOut Limits the write directory-speed. Null is allowed and means that speed is not limited.
     * @return true if the directory could be copied without error, false otherwise.
     * @throws IOException If an error occurs and exitOnError is true.
     */
    private static boolean copy(File sourceDir, File destinationDir, boolean recurse, boolean createSourceDirInDestinationDir, boolean exitOnError, FilenameFilter filenameFilter, FileFilter fileFilter, RateLimiter limitIn, RateLimiter limitOut) throws IOException {
		boolean errorOccoured = false;

		// Check if source & destination are directories
		if (!sourceDir.isDirectory()) {
	        // When exitOnError is false, an invalid source returns false before anything is
	        // created in the destination.
	        if (exitOnError) {
	            throw new IOException(sourceDir.getAbsolutePath() + " is not a valid directory.");                
	        }
	        else {
	            logger.error(sourceDir.getAbsolutePath() + " is not a valid directory.");
	            return false;
	        }
		}
		
		if (createSourceDirInDestinationDir) {
            // Example: source /a/src with destination /b copies into /b/src.
            destinationDir = new File(destinationDir.getAbsolutePath() + File.separator + sourceDir.getName());
		}

		// An existing destination directory is reused; mkdirs is only tried when it is missing.
		if(!destinationDir.isDirectory() && !destinationDir.mkdirs())
		{
	        if (exitOnError) {
	            throw new IOException("Destination directory could not be created.");
	        }
	        else { 
	            logger.error("Destination directory could not be created.");
	            return false;
	        }
	    }
		
		// copy the directory recursivly
		int sourcePathLength = sourceDir.getAbsolutePath().length();
		
		// build a fileiterator
		FileIterator fit;
		
        // If both filters are given, the filenameFilter takes precedence and the fileFilter is
        // ignored. The iterator receives the negation of recurse.
        if (filenameFilter != null) {
            fit = new FilteredFileIterator(sourceDir, false, !recurse, filenameFilter, false);
        }
        else if (fileFilter != null) {
            fit = new FilteredFileIterator(sourceDir, false, !recurse, fileFilter, false);
        }
        else {
            fit = new FileIterator(sourceDir, false, !recurse);
        }
        
		while (fit.hasNext()) {
			File sourceFile = fit.nextFile();
			// This relies on the iterator returning absolute paths that start with sourceDir's
			// absolute path. Example: sourceDir /a/src (length 6) and /a/src/x/y.txt give the
			// suffix /x/y.txt. With destination /b/src this becomes /b/src/x/y.txt, since
			// java.io.File collapses the doubled separator.
			File destinationFile = new File(destinationDir.getAbsolutePath() + File.separator + 
			                                sourceFile.getAbsolutePath().substring(sourcePathLength));
			
			// Directories returned by the iterator are created even when they end up empty.
			if (sourceFile.isDirectory()) {
				if(!destinationFile.isDirectory() && !destinationFile.mkdirs()) {
					if (exitOnError)
						throw new IOException("Error creating directory: " + destinationFile.getAbsolutePath());
					else {
						logger.error("Error creating directory: " + destinationFile.getAbsolutePath());
						// The error is only recorded, so the loop goes on with the remaining
						// entries.
						errorOccoured = true;
					}
				}
			} 
			else {
				try {
				    FileCopy.copy(sourceFile, destinationFile, true, limitIn, limitOut);
				} 
				catch (IOException ioe) {
					// The original exception is rethrown, and files already copied stay in the
					// destination.
					if (exitOnError)
						throw ioe;
					else {
						logger.error("Error copying file: " + sourceFile.getAbsolutePath() + " to: " + destinationFile.getAbsolutePath());
						errorOccoured = true;
					}
				}
			}
		}
		
		// The result is false if any directory or file failed while exitOnError was false.
		return !errorOccoured;
	}
}
