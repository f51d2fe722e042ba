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
 *  {@code DirectoryCopier} is an abstract class that contains
 *  a number of static methods for copying the content of directories to
 *  a different location. The methods are fully recursive and can thus be
 *  used to copy a whole file tree. The class can either copy the content
 *  of a source-directory directly into an existing target-directory or create
 *  a new sub-directory within that that directory.<br><br>
 *
 *  <i>Example 1</i> - Copying the content of {@code "directory-old"} to {@code "directory-new"}:<br>
 *  <pre>
 *      final String source      = &quot;directory-old&quot;;
 *      final String destination = &quot;directory-new&quot;;
 *
 *      try
 *      {
 *          DirectoryCopier.copyDirectory( new File( source ), new File( destination ), true, false, true );
 *      }
 *      catch( IOException e )
 *      {
 *          Logger.getAnonymousLogger().severe( e.toString() );
 *      }
 *  </pre>
 *  <i>Example 2</i> - Copying the content of {@code "directory-old"} to {@code "directory-new/directory-old"}:<br>
 *  <pre>
 *      final String source      = &quot;directory-old&quot;;
 *      final String destination = &quot;directory-new&quot;;
 *
 *      try
 *      {
 *          DirectoryCopier.copyDirectory
 *          (
 *              new File( source ),
 *              new File( destination ),
 *              true,   // the tree structur for this copy shall be maintained
 *              true,   // a new sub-directory shall be created in the destination directory
 *              true    // exceptions indicating error shall always be thrown
 *          );
 *      }
 *      catch( IOException e )
 *      {
 *          Logger.getAnonymousLogger().severe( e.toString() );
 *      }
 *  </pre>
 *
 */
public abstract class DirectoryCopier {
    private static Logger logger = LoggerFactory.getInstance("jx.tools.DirectoryCopy");

    /**
     *  Copies the content of the given source directory into the given destination directory.
     *  The tree structur below the source directory will be kept while copying.
     *  A new sub-directory will be created below the destination directory. If an
     *  error occurs while copying an exception is thrown and will abort the copy method.
     *  @param srcDir The source directory to be copied.
     *  @param destDir The directory into which the source directory shall be copied.
     */
    public static void copyDirectory(File srcDir, File destDir) throws IOException {
        // Defaults: keep the tree, copy into destDir/srcName, and throw on the first error.
        copyDirectory(srcDir, destDir, true, true, true, null);
    }
    /**
     *  Copies the content of the given source directory into the given destination directory.
     *  @param srcDir The source directory to be copied.
     *  @param destDir The base directory into which the source directory shall be copied.
     *  @param useTreeStructure Whether only the content of the source directory shall
     *                          be copied or whether the tree structur below the source
     *                          directory shall be maintained.
     *  @param createSubDirInDest whether a new sub-directory shall be created in the given
     *                            destination directory. This is most convenient to determine
     *                            whether the content of the source directory shall be copied
     *                            directly into the given destination directory or whether
     *                            <i>destDir/sourceDirName/</i> will be created into which
     *                            the content will be copied.
     *  @param throwExceptionOnError Whether an error aborts the copy with an exception
     *                               or is only logged.
     *  @return Whether all files have been successfully copied, excluding the cases in which
     *          an exception is thrown.
     */
    public static boolean copyDirectory(File srcDir, File destDir, boolean useTreeStructure, boolean createSubDirInDest, boolean throwExceptionOnError) throws IOException {
        return copyDirectory(srcDir, destDir, useTreeStructure, createSubDirInDest, throwExceptionOnError, null);
    }
    /**
     *  Copies the content of the given source directory into the given base destination directory.
     *  The source files will be filtered by the given file-name filter.
     *  @param srcDir The source directory to be copied.
     *  @param destDir The base directory into which the source directory shall be copied.
     *  @param useTreeStructure Whether only the content of the source directory shall
     *                          be copied or whether the tree structur below the source
     *                          directory shall be maintained.
     *  @param createSubDirInDest whether a new sub-directory shall be created in the given
     *                            destination directory. This is most convenient to determine
     *                            whether the content of the source directory shall be copied
     *                            directly into the given destination directory or whether
     *                            <i>destDir/sourceDirName/</i> will be created into which
     *                            the content will be copied.
     *  @param throwExceptionOnError Whether an error aborts the copy with an exception
     *                               or is only logged.
     *  @param namefilter The filename filter that filters which files shall be copied.
     *  @return Whether all files have been successfully copied, excluding the cases in which
     *          an exception is thrown.
     */
    public static boolean copyDirectory(File srcDir, File destDir, boolean useTreeStructure, boolean createSubDirInDest, boolean throwExceptionOnError, FilenameFilter namefilter) throws IOException {
        return copyDirectory(srcDir, destDir, useTreeStructure, createSubDirInDest, throwExceptionOnError, namefilter, null, null);
    }
    /**
     * A literal null for the filter matches both this overload and the FileFilter one below. A
     * caller must cast it to select one.
     */
    public static boolean copyDirectory(File srcDir, File destDir, boolean useTreeStructure, boolean createSubDirInDest, boolean throwExceptionOnError, FilenameFilter namefilter, RateLimiter readLimiter, RateLimiter writeLimiter) throws IOException {
        return copyDirectoryTree(srcDir, destDir, useTreeStructure, createSubDirInDest, throwExceptionOnError, namefilter, null, readLimiter, writeLimiter);
    }
    public static boolean copyDirectory(File srcDir, File destDir, boolean useTreeStructure, boolean createSubDirInDest, boolean throwExceptionOnError, FileFilter filter, RateLimiter readLimiter, RateLimiter writeLimiter) throws IOException {
        return copyDirectoryTree(srcDir, destDir, useTreeStructure, createSubDirInDest, throwExceptionOnError, null, filter, readLimiter, writeLimiter);
    }

    /**
     *  Actually performs the hard work of copying the source directory to the destination directory.
     */
    private static boolean copyDirectoryTree(File srcDir, File destDir, boolean useTreeStructure, boolean createSubDirInDest, boolean throwExceptionOnError, FilenameFilter filter, FileFilter fileFilter, RateLimiter readLimiter, RateLimiter writeLimiter) throws IOException {
        // Stays true unless an error is only logged instead of thrown.
        boolean success = true;

        // Check the src directory.
        if (!(srcDir.isDirectory())) {
            if (throwExceptionOnError) {
                throw new IOException(srcDir.getAbsolutePath() + " is not a valid directory.");
            } else {
                logger.error(srcDir.getAbsolutePath() + " is not a valid directory.");
                return false;
            }
        }

        if (createSubDirInDest) {
            // Example: srcDir /data/in with destDir /backup gives /backup/in.
            destDir = new File(destDir.getAbsolutePath() + File.separator + srcDir.getName());
        }

        // Check the dest directory.
        if (!destDir.isDirectory()) {
            // mkdirs also creates missing parents. It returns false when the path exists as a
            // regular file.
            if (!destDir.mkdirs()) {
                if (throwExceptionOnError) {
                    throw new IOException("Destination directory could not be created.");
                } else {
                    logger.error("Destination directory could not be created.");
                    return false;
                }
            }
        }

        // Store the length of the effectively used src directory,
        // to form the dest dir without losing the tree-structure.
        int len = srcDir.getAbsolutePath().length();

        // Store all files to be copied in an iterator.
        BaseFileIterator iterator = null;

        // At most one of the two filters is non-null from the public overloads, and the filename
        // filter is checked first. With neither filter, every entry is taken.
        if (filter != null) {
            iterator = new FilteredFileIterator(srcDir, false, !useTreeStructure, filter, false);
        } else if (fileFilter != null) {
            iterator = new FilteredFileIterator(srcDir, false, !useTreeStructure, fileFilter, false);
        } else {
            iterator = new BaseFileIterator(srcDir, false, !useTreeStructure);
        }

        // Loop through all files directly or indirectly within the src directory.
        while (iterator.hasNext()) {
            File src = iterator.nextFile();
            // Every entry's absolute path starts with srcDir's path, so cutting off len characters
            // keeps the relative part. Example: /data/in/sub/a.txt leaves /sub/a.txt, which is
            // joined to destDir. File collapses the doubled separator.
            File dest = new File(destDir.getAbsolutePath() + File.separator + src.getAbsolutePath().substring(len));

            // If the next object is a directory create it in the destination directory.
            if (src.isDirectory()) {
                // Existing directories are reused, and only missing ones are created with their
                // parents. Directories without files are reproduced as long as the iterator
                // returns them.
                if (!dest.isDirectory()) {
                    if (!dest.mkdirs()) {
                        if (throwExceptionOnError) {
                            throw new IOException("Error creating directory: " + dest.getAbsolutePath());
                        } else {
                            logger.error("Error creating directory: " + dest.getAbsolutePath());
                            success = false;
                            // In logging mode the loop goes on with the next entry.
                            continue;
                        }
                    }
                }

                // Skip the directory, only files must be copied.
                continue;
            }

            // Copy the file.
            try {
                // A rethrown error aborts the copy, and files copied so far stay in place. In
                // logging mode the failed file is skipped.
                FileCopy.copy(src, dest, true, readLimiter, writeLimiter);
            } catch (IOException ioe) {
                if (throwExceptionOnError) {
                    throw ioe;
                } else {
                    logger.error("Error copying file: " + src.getAbsolutePath() + " to: " + dest.getAbsolutePath());
                    success = false;
                }
            }
        }

        // False if any directory or file failed while errors were only logged.
        return success;
    }
}
