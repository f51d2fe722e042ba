/*
 * Deletes files and directory trees and prunes empty folders. removeDirectory recurses
 * depth-first, so a directory's entries are deleted before the directory itself. Its result is
 * true when something failed, which is the reverse of removeEmptyFolders and deleteDirectory,
 * where true means success. With ignoreErrors false, failures and SecurityExceptions are thrown as
 * IOExceptions; otherwise they are only recorded in the result.
 */
package com.fenvonor.tools.io;

import com.fenvonor.tools.io.filefilter.DirectoryFileFilter;

import java.io.File;
import java.io.IOException;

public abstract class DirectoryRemover {

  /**
   * Throws on the first failure; the boolean result of the delegate is dropped.
   */
  public static void removeDirectory(File fileOrDirectory) throws IOException {
	removeDirectory(fileOrDirectory, false);
  }

  public static boolean removeDirectory(String fileOrDirectory,
	boolean ignoreErrors) throws IOException {
	return removeDirectory(new File(fileOrDirectory), ignoreErrors);
  }
     
  public static boolean removeDirectory(File fileOrDirectory,
		boolean ignoreErrors) throws IOException {
	return removeDirectory(fileOrDirectory, ignoreErrors, true);
  }

  public static boolean removeDirectory(File fileOrDirectory,
	boolean ignoreErrors, boolean deletethis) throws IOException {
	boolean errorOccoured = false;
	try {
	  if (fileOrDirectory.isDirectory()) {
		File[] list = fileOrDirectory.listFiles();
		if (list != null) {
		  for (int n = 0; n < list.length; n++) {
			// Child entries are always deleted themselves, because this overload passes deletethis
			// as true.
			if (removeDirectory(list[n], ignoreErrors)) {
			  errorOccoured = true;
			}
		  }
		}
	  }
	  // With deletethis false the given directory is emptied but kept.
	  if (deletethis) {
		if (fileOrDirectory.isDirectory() || fileOrDirectory.isFile()) {
		  if (!fileOrDirectory.delete()) {
			if (!ignoreErrors) {
			  throw(new IOException("Could not delete \"" +
											fileOrDirectory.getAbsolutePath() + "\"."));
			} else {
			  errorOccoured = true;
			}
		  }
		} else {
		  if (!ignoreErrors) {
			throw(new IOException("\"" + fileOrDirectory.getAbsolutePath() +
										  "\" not found."));
		  } else {
			errorOccoured = true;
		  }
		}
	  }
	} catch (SecurityException se) {
	  if (!ignoreErrors) {
		throw(new IOException("Could not delete \"" +
										fileOrDirectory.getAbsolutePath() +
										"\". Missing access rights. (" + se.toString()));
	  } else {
		errorOccoured = true;
	  }
	}
	return errorOccoured;

	}
     
  public static boolean removeEmptyFolders(File directory,
	boolean ignoreErrors) throws IOException {
	// A negative time turns the age check off, so every empty folder qualifies.
	return removeEmptyFolders(directory, ignoreErrors, -1);
  }
     
  /**
   * Remove all empty folders recursively, including the given directory
   * if it ends up empty.
   * @param directory Directory to start with
   * @return true if no error occurred, false in all other cases
   */ 
  public static boolean removeEmptyFolders(File directory,
	boolean ignoreErrors, long lastModifiedTime) throws IOException {
	boolean allDeleted = true;
	try {
	  if (directory.isDirectory()) {
		File[] list = directory.listFiles(new DirectoryFileFilter());
		if (list != null) {
		  for (int n = 0; n < list.length; n++) {
			if (!removeEmptyFolders(list[n], ignoreErrors)) {
			  allDeleted = false;
			}
		  }
		}
		// The listing is repeated after the subfolder pass so that folders emptied just now count
		// as empty.
		list = directory.listFiles();
		if (list == null || list.length < 1) {
		  // The time is in milliseconds, as returned by lastModified; with a limit of 1000, a
		  // folder last changed at 900 is deleted and one changed at 1000 is kept.
		  if (lastModifiedTime < 0 || (directory.lastModified() < lastModifiedTime)) {
		    if (!directory.delete()) {
			    if (!ignoreErrors) {
				  throw(new IOException(directory.getAbsolutePath()
												+ " couldn't" + " be deleted."));
			    } else {
				  allDeleted = false;
			    }
			  }
		  }
		}
	  }

	} catch (SecurityException se) {
	  if (!ignoreErrors) {
		throw(new IOException("Could not delete \"" +
										directory.getAbsolutePath() +
										"\". Missing access rights. (" + se.toString()));
	  } else {
		allDeleted = false;
	  }
	}
	return allDeleted;
  }
     
  /**
   * Remove the entries of the directory whose names end with the given suffix.
   */
  public static void removeFiles(File fileOrDirectory, String filespec)
	throws IOException {
	if (fileOrDirectory.isDirectory()) {
	  File[] list =
		 fileOrDirectory.listFiles(
			new SimpleFilenameFilterAdapter(filespec));
	  if (list != null) {
		for (int n = 0; n < list.length; n++) {
		  // Entries that match are removed whole, so a matching directory takes its whole subtree
		  // with it.
		  removeDirectory(list[n]);
		}
	  }
	}
  }
  
  	/**
  	 * Deletes as much as it can and ignores each single failure, then reports only whether the top
  	 * folder is gone; null or a missing folder gives true.
  	 */
  	public static boolean deleteDirectory(File ordner){

		if ( ordner != null && ordner.exists() ){
			File[] liste = ordner.listFiles();
			if ( liste != null ){
				for ( File datei : liste ){
					if ( datei.isDirectory() ){
						deleteDirectory(datei);
					}
					else{
						datei.delete();
					}
				}
			}
			ordner.delete();
			return !ordner.exists();
		}
		else{
			return true;
		}

	}
}
